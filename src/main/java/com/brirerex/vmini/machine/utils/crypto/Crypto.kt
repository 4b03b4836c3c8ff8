/*
 * Declares one decryption operation on byte arrays, implemented by CryptoImpl. The listed
 * exceptions are checked Java crypto exceptions, so Java callers must handle them.
 */
package com.brirerex.vmini.machine.utils.crypto

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface Crypto {
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun decrypt(encryptedInput: ByteArray): ByteArray
}

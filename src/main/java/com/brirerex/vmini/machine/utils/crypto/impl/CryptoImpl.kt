/*
 * Decrypts byte arrays with AES in ECB mode with PKCS5 padding, using a fixed 16-byte key built in
 * code.
 */
package com.brirerex.vmini.machine.utils.crypto.impl

import com.brirerex.vmini.machine.utils.crypto.Crypto
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

class CryptoImpl : Crypto {
    /**
     * Each Int keeps only its low 8 bits, so 0xFF becomes the byte -1.
     */
    private fun toBytes(vararg ints: Int) = ByteArray(ints.size) { pos -> ints[pos].toByte() }

    // 16-byte AES key
    private fun getKeyBytes() = toBytes(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)

    private fun createKeySpec() = SecretKeySpec(getKeyBytes(), CryptoAlgorithm.AES.value)

    /**
     * A new Cipher is created and initialised on every call, so no cipher state is shared between
     * decrypt calls.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun createCipher(mode: Int) =
        Cipher.getInstance(CryptoAlgorithm.AES_ECB_PKCS5_TRANSFORMATION.value).apply {
            init(mode, createKeySpec())
        }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    /**
     * The input length must be a multiple of 16 bytes, or doFinal throws
     * IllegalBlockSizeException. Wrong padding after decryption throws BadPaddingException.
     */
    override fun decrypt(encryptedInput: ByteArray) = createCipher(Cipher.DECRYPT_MODE).doFinal(encryptedInput)
}

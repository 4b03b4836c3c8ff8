/*
 * Turns encrypted bytes into plain bytes; CryptoImpl uses AES.
 */
package com.brirerex.barista.machine.utils.crypto

interface Crypto {
    fun decrypt(encryptedInput: ByteArray): ByteArray
}

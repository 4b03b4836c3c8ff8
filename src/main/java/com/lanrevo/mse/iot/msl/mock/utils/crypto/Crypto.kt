/*
 * Decrypts a byte array; CryptoImpl provides the AES version.
 */
package com.lanrevo.mse.iot.msl.mock.utils.crypto

interface Crypto {
    fun decrypt(encryptedInput: ByteArray): ByteArray
}

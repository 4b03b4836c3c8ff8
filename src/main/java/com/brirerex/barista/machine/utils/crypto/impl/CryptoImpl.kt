/*
 * Decrypts with AES in ECB mode with PKCS5 padding. Each decrypt call builds a fresh key spec and
 * Cipher, so no cipher state is shared between calls, and it runs doFinal over the whole input in
 * one pass.
 */
package com.brirerex.barista.machine.utils.crypto.impl

import com.brirerex.barista.machine.utils.crypto.Crypto
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Implements the decipher algorithm with a fixed AES key
 */
class CryptoImpl : Crypto {

    /**
     * Each Int keeps only its low 8 bits, so 0xFF and 255 both give byte -1.
     */
    fun toByteArray(vararg ints: Int): ByteArray {
        return ByteArray(ints.size) { pos -> ints[pos].toByte() }
    }

    fun createCipher(mode: Int): Cipher {
        val secretKeySpec = getSecretKeySpec()
        val cipher: Cipher = Cipher.getInstance(CryptoAlgorithm.AES_ECB_PKCS5_TRANSFORMATION.value)

        cipher.init(mode, secretKeySpec)
        return cipher
    }

    // 16-byte AES key
    fun getKeyBytes(): ByteArray {
        return toByteArray(
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00
        )
    }

    fun getSecretKeySpec(): SecretKeySpec {
        return SecretKeySpec(getKeyBytes(), CryptoAlgorithm.AES.value)
    }

    /**
     * Input whose length is not a multiple of 16, or whose padding does not check out, makes
     * doFinal throw IllegalBlockSizeException or BadPaddingException.
     */
    override fun decrypt(encryptedInput: ByteArray): ByteArray {
        val cipher: Cipher = createCipher(Cipher.DECRYPT_MODE)

        return cipher.doFinal(encryptedInput)
    }
}

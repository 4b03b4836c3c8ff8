/*
 * Algorithm and transformation names given to SecretKeySpec and Cipher.getInstance.
 */
package com.lanrevo.mse.iot.msl.mock.utils.crypto.impl

enum class CryptoAlgorithm(val value: String) {
    AES("AES"),
    AES_ECB_PKCS5_TRANSFORMATION("AES/ECB/PKCS5Padding")
}

/*
 * Algorithm and transformation names that CryptoImpl passes to the JCE.
 */
package com.brirerex.barista.machine.utils.crypto.impl

enum class CryptoAlgorithm(val value: String) {
    AES("AES"),
    AES_ECB_PKCS5_TRANSFORMATION("AES/ECB/PKCS5Padding")
}

/*
 * Declares a single operation that turns encrypted bytes back into plain bytes.
 */
package com.brirerex.vertuonext.machine.utils.crypto

interface Crypto {
    fun decrypt(encryptedInput: ByteArray): ByteArray
}

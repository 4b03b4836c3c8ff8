/*
 * Builds each nonce from digits and lowercase letters, with a random length from 6 to 16
 * inclusive. Random.nextInt excludes its upper bound, so the limit passed is the maximum plus one
 * (17). The characters are picked by generateRandomString.
 */
package com.brirerex.vmini.machine.nonce.impl

import com.brirerex.vmini.machine.nonce.NonceGenerator
import com.brirerex.vmini.machine.utils.extensions.generateRandomString
import kotlin.random.Random

class NonceGeneratorImpl : NonceGenerator {

    override fun generateNonce(): String {
        return NONCE_ALPHABET.generateRandomString(
            Random.nextInt(NONCE_MINIMUM_LENGTH, NONCE_RANGE_UPPER_LIMIT)
        )
    }

    companion object {
        private const val NONCE_ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz"
        private const val NONCE_MINIMUM_LENGTH = 6
        private const val NONCE_MAXIMUM_LENGTH = 16
        // Range upper limit being exclusive
        private const val NONCE_RANGE_UPPER_LIMIT = NONCE_MAXIMUM_LENGTH + 1
    }
}

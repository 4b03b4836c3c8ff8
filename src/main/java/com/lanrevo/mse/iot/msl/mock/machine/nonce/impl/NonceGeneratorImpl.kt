/*
 * Returns a random lowercase alphanumeric nonce whose length is drawn uniformly from 6 to 16.
 */
package com.lanrevo.mse.iot.msl.mock.machine.nonce.impl

import com.lanrevo.mse.iot.msl.mock.machine.nonce.NonceGenerator
import kotlin.random.Random

class NonceGeneratorImpl : NonceGenerator {

    override fun generateNonce(): String {
        // The upper bound of nextInt is exclusive, so the +1 lets 16 be drawn.
        val length = Random.nextInt(NONCE_MINIMUM_LENGTH, NONCE_MAXIMUM_LENGTH + 1)
        return (1..length).map { NONCE_ALPHABET.random() }.joinToString("")
    }

    companion object {
        private const val NONCE_ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz"
        private const val NONCE_MINIMUM_LENGTH = 6
        private const val NONCE_MAXIMUM_LENGTH = 16
    }
}

/*
 * Builds random lowercase alphanumeric nonces whose length changes per call, drawing both the
 * length and every character from one SecureRandom wrapped as a Kotlin Random.
 */
package com.brirerex.barista.machine.nonce.impl

import com.brirerex.barista.machine.nonce.NonceGenerator
import java.security.SecureRandom
import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 *  Provides a method to generate a new nonce
 */
internal class NonceGeneratorImpl : NonceGenerator {
    private val random: Random = SecureRandom().asKotlinRandom()

    override fun generateNonce(): String {
        val maxRandomChars = 16
        val minRandomChars = 6
        val alphanumericSet = "0123456789abcdefghijklmnopqrstuvwxyz"

        // The upper bound of nextInt is exclusive, so adding one lets lengths from 6 through 16
        // inclusive occur.
        val length = random.nextInt(minRandomChars, maxRandomChars + 1)
        return randomString(alphanumericSet, length)
    }

    private fun randomString(charSet: String, length: Int): String =
        String(CharArray(length) { charSet[random.nextInt(charSet.length)] })
}

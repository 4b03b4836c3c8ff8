/*
 * Builds numChars characters, each picked at random from the receiver, which serves as the
 * alphabet; zero or less gives an empty string.
 */
package com.brirerex.barista.machine.utils.extensions

import kotlin.random.Random

fun String.generateRandomString(numChars: Int): String {
    // Throws NoSuchElementException when the receiver is empty and numChars is at least 1.
    return (1..numChars)
        .map { this.random(Random.Default) }
        .joinToString("")
}

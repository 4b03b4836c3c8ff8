package com.brirerex.vertuonext.machine.utils.extensions

import java.math.BigInteger
import java.security.MessageDigest

// hashes a string using an SHA hashing protocol specified
// by [algorithm] which can be values such as SHA-1, SHA-256.
fun String.hashToHex(algorithm: String): String {

    // Each byte becomes two lowercase hex digits, so SHA-1 always gives 40 characters.
    return MessageDigest
        .getInstance(algorithm)
        .digest(this.toByteArray())
        .map { "%02x".format(it) }
        .joinToString("") { it }
}

fun ByteArray.hashBytesToHex(algorithm: String): String {

    val bytes = MessageDigest
        .getInstance(algorithm)
        .digest(this)

    // BigInteger drops leading zero digits, e.g. a first byte 0x05 prints as "5...", not "05...".
    val hashString = BigInteger(1, bytes).toString(16).padStart(bytes.size * 2 - 1, '0')
    // Padding restores every digit but the first; a first byte in 0..15 still needs its
    // leading zero, so the length is always two characters per byte.
    return if (bytes[0] in 0..15) {
        // prepend a "0"
        "0$hashString"
    } else {
        // do not prepend anything
        hashString
    }
}

fun String.sha1(): String {
    return hashToHex("SHA-1")
}

fun ByteArray.sha256(): String {
    return this.hashBytesToHex("SHA-256")
}

/*
 * Produces a 16-character serial from a set of uppercase letters and digits; the getter recomputes
 * the value on every read instead of storing it.
 */
package com.brirerex.barista.machine.serial.impl

import com.brirerex.barista.machine.serial.SerialGenerator
import com.brirerex.barista.machine.utils.extensions.generateRandomString

/**
 *  Provides a method to generate a new serial code
 */
internal class SerialGeneratorImpl : SerialGenerator {
    override val serialNumber: String
        get() {
            val maxRandomChars = 16
            val serialNumberSet = "ABCDEFGHIJKLMNOPQRSTUVWXTZ0123456789"

            return serialNumberSet.generateRandomString(maxRandomChars)
        }
}

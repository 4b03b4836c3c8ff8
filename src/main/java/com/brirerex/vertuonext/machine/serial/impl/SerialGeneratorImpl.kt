/*
 * Supplies serial numbers built from an uppercase alphanumeric alphabet at a fixed length of 16.
 */
package com.brirerex.vertuonext.machine.serial.impl

import com.brirerex.vertuonext.machine.serial.SerialGenerator
import com.brirerex.vertuonext.machine.utils.extensions.generateRandomString

class SerialGeneratorImpl : SerialGenerator {

    /**
     * The custom getter has no backing field, so every read builds a new value, and two reads
     * generally differ.
     */
    override val serialNumber: String
        get() = SERIAL_NUMBER_ALPHABET.generateRandomString(
            SERIAL_NUMBER_LENGTH
        )

    companion object {
        private const val SERIAL_NUMBER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXTZ0123456789"
        private const val SERIAL_NUMBER_LENGTH = 16
    }
}

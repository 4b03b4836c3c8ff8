/*
 * Each call draws a fresh 16-character serial of uppercase letters and digits; nothing stops two
 * calls from giving the same serial.
 */
package com.lanrevo.mse.iot.msl.mock.machine.serial.impl

import com.lanrevo.mse.iot.msl.mock.machine.serial.SerialGenerator

class SerialGeneratorImpl : SerialGenerator {

    override fun getSerialNumber(): String =
        (1..SERIAL_NUMBER_LENGTH).map { SERIAL_NUMBER_ALPHABET.random() }.joinToString("")

    companion object {
        private const val SERIAL_NUMBER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        private const val SERIAL_NUMBER_LENGTH = 16
    }
}

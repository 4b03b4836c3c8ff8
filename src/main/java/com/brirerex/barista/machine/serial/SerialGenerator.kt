package com.brirerex.barista.machine.serial

/**
 *  Provides a method to generate a new serial code
 */
interface SerialGenerator {
    /**
     * Generate a new serial code
     */
    val serialNumber: String
}

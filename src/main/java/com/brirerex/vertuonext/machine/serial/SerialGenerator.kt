/*
 * Declares a read-only serial number that implementations supply as a string.
 */
package com.brirerex.vertuonext.machine.serial

interface SerialGenerator {

    val serialNumber: String
}

/*
 * Source of serial numbers for simulated machines.
 */
package com.lanrevo.mse.iot.msl.mock.machine.serial

interface SerialGenerator {
    fun getSerialNumber(): String
}

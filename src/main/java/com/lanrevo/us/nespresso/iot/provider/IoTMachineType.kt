/*
 * Enumerates the three machine models that the IoT code tells apart.
 */
package com.lanrevo.us.nespresso.iot.provider

enum class IoTMachineType {
    VertuoNextMachine,
    BaristaMachine,
    VMiniMachine
}

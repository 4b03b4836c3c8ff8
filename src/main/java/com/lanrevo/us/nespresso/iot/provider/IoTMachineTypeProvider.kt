/*
 * Holds a machine type that implementers expose for reading and reassignment at runtime.
 */
package com.lanrevo.us.nespresso.iot.provider

interface IoTMachineTypeProvider {
    var ioTMachineType: IoTMachineType
}

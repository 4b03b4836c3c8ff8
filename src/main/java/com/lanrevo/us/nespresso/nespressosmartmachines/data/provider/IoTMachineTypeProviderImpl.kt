/*
 * Keeps the current machine type in memory, starting as VertuoNextMachine. Setting it overwrites
 * the value, and nothing persists it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.provider

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider

import javax.inject.Inject

class IoTMachineTypeProviderImpl @Inject constructor() : IoTMachineTypeProvider {

    /**
     * Backing field; the property only forwards to it.
     */
    private var machineType = IoTMachineType.VertuoNextMachine

    override var ioTMachineType: IoTMachineType
        get() = machineType
        set(value) {
            machineType = value
        }
}

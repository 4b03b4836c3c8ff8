/*
 * Maps coordinator machines one to one, in order, into IoTMachine; brandId becomes id.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.us.nespresso.iot.model.IoTMachine

fun List<Machine>.toIoTMachines(): List<IoTMachine> {
    return map { machine ->
        IoTMachine(
            id = machine.brandId,
            name = machine.name,
            serialNumber = machine.serialNumber,
            type = machine.type
        )
    }
}

/*
 * Copies the Vertuo SDK firmware details into the app's IoTMachineFirmwareInfo model.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.IoTMachineFirmwareInfo
import com.brirerex.vertuonext.machine.machine.models.MachineFirmwareInfo

/**
 * The receiver may be null. In that case every field of the result is null, but a result object is
 * still returned.
 */
fun MachineFirmwareInfo?.toIoTMachineFirmwareInfo(): IoTMachineFirmwareInfo {
    return IoTMachineFirmwareInfo(
        hardwareVersion = this?.hardwareVersion,
        bootloaderVersion = this?.bootloaderVersion,
        firmwareVersion = this?.firmwareVersion,
        recipeDatabaseVersion = this?.recipeDatabaseVersion,
        connectivityFirmwareVersion = this?.connectivityFirmwareVersion,
        deviceAddress = this?.deviceAddress
    )
}

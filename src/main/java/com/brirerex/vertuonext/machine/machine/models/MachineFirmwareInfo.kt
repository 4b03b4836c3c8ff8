/*
 * Flattens the SDK's machine info into plain version strings, plus the device address as text.
 */
package com.brirerex.vertuonext.machine.machine.models

import com.brirerex.vertuonext.sdk.Utils
import com.brirerex.vertuonext.sdk.models.CMachineInfo

data class MachineFirmwareInfo(
    val hardwareVersion: String,
    val bootloaderVersion: String,
    val firmwareVersion: String,
    val recipeDatabaseVersion: String,
    val connectivityFirmwareVersion: String,
    val deviceAddress: String,
) {
    /**
     * The device address is joined with ':' by Utils.getArrayAsString; the other fields are copied
     * as they are.
     */
    constructor(info: CMachineInfo) : this(
        info.hardwareVersion, info.bootloaderVersion, info.firmwareVersion, info.recipeDatabaseVersion,
        info.connectivityFirmwareVersion, Utils.getArrayAsString(info.deviceAddress, ":", true),
    )
}

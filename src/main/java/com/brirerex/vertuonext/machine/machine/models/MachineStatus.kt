/*
 * Mutable snapshot of machine state built from the SDK status, the optional machine-specific
 * parameters and an error category the caller has already resolved; the defaults describe an
 * unknown machine.
 */
package com.brirerex.vertuonext.machine.machine.models

import com.brirerex.vertuonext.sdk.models.CMachineSpecificParams
import com.brirerex.vertuonext.sdk.models.ErrorInformation
import com.brirerex.vertuonext.sdk.models.MachineStatus as SdkMachineStatus

data class MachineStatus(
    var bootloaderActive: Boolean = false,
    var pairingKeyState: PairingKeyState = PairingKeyState.UNKNOWN,
    var errorPresent: Boolean = false,
    var descalingNeeded: Boolean = false,
    var waterTankEmpty: Boolean = false,
    var machineStateVenus: SdkMachineStatus.MachineState = SdkMachineStatus.MachineState.UNKNOWN,
    var errorInformation: ErrorInformation.ErrorInformationEnum = ErrorInformation.ErrorInformationEnum.UNKNOWN,
    var bleEnabled: Boolean = false,
) {
    constructor(status: SdkMachineStatus, params: CMachineSpecificParams?, error: ErrorInformation.ErrorInformationEnum) : this() {
        bootloaderActive = status.bootloaderActive
        // The companion valueOf returns null for unlisted codes, so any such code becomes UNKNOWN
        // here.
        pairingKeyState = PairingKeyState.valueOf(status.machineBound.value) ?: PairingKeyState.UNKNOWN
        errorPresent = status.errorPresent
        descalingNeeded = status.descalingNeeded
        waterTankEmpty = status.waterTankEmpty
        machineStateVenus = status.machineStateVenus
        // Taken from the caller rather than from the status.
        errorInformation = error
        // Missing parameters read as Bluetooth LE disabled.
        bleEnabled = params?.bleEnabled ?: false
    }
}

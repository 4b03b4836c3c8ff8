/*
 * Holds a snapshot of the machine's status flags, adapted from the SDK's own status type. The
 * secondary constructor copies each SDK field, converts the pairing value into the local
 * PairingKeyState enum and takes the error enum as a separate argument. toString joins all fields
 * into one line.
 */
package com.brirerex.barista.machine.machine.models

import com.brirerex.barista.sdk.models.CMachineSpecificParams
import com.brirerex.barista.sdk.models.ErrorInformation
import com.brirerex.barista.sdk.models.MachineStatus as SdkMachineStatus

data class MachineStatus(
    var bootloaderActive: Boolean = false,
    var pairingKeyState: PairingKeyState = PairingKeyState.UNKNOWN,
    var errorPresent: Boolean = false,
    var isMotorRunning: Boolean = false,
    var isInductionHeatingActive: Boolean = false,
    var machineState: SdkMachineStatus.MachineState = SdkMachineStatus.MachineState.UNKNOWN,
    var errorInformation: ErrorInformation.ErrorInformationEnum = ErrorInformation.ErrorInformationEnum.UNKNOWN,
    var bleEnabled: Boolean = false,
    var isLastCmidValid: Boolean = false,
    var isSetupComplete: Boolean = false
) {

    /**
     * The params argument is never read here; each field set below overwrites a default from the
     * primary constructor, which runs first.
     */
    constructor(status: SdkMachineStatus, params: CMachineSpecificParams, error: ErrorInformation.ErrorInformationEnum) : this(){
        bootloaderActive = status.bootloaderActive
        // The raw value is looked up in PairingKeyState's table, so 0x01 gives TEMPORARY; a value
        // with no entry makes valueOf return null and the !! throw NullPointerException.
        pairingKeyState = PairingKeyState.valueOf(status.machineBound.value)!!
        errorPresent = status.errorPresent
        isMotorRunning = status.isMotorRunning
        isInductionHeatingActive = status.isInductionHeatingActive
        machineState = status.machineState
        errorInformation = error
        // Always true when built from an SDK status, whereas the primary constructor defaults it
        // to false.
        bleEnabled = true
        isLastCmidValid = status.isLastCmidValid
        isSetupComplete = status.isSetupComplete
    }

    override fun toString(): String {
        var result = "bootloaderActive = $bootloaderActive ,"
        result += "pairingKeyState = $pairingKeyState ,"
        result += "errorPresent = $errorPresent ,"
        result += "isMotorRunning = $isMotorRunning ,"
        result += "isInductionHeatingActive = $isInductionHeatingActive ,"
        result += "machineState = $machineState ,"
        result += "errorInformation = $errorInformation ,"
        result += "bleEnabled = $bleEnabled ,"
        result += "isLastCmidValid = $isLastCmidValid ,"
        result += "isSetupComplete = $isSetupComplete ,"
        // drop the trailing " ," separator
        return result.substring(0, result.length - 2)
    }

}

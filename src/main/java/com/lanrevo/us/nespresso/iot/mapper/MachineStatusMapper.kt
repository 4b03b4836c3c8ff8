/*
 * Translates machine status models from the Vertuo and Barista SDKs into the app's
 * IoTMachineStatus. On the Vertuo path, toIoTMachineStatusFromVertuo copies the boolean flags and
 * routes its three enum fields through the state, pairing-key and error mappers. On the Barista
 * path, toIotMachineStatusFromBarista copies the flags and routes the machine state through
 * toMachineStateFromBarista. Every enum mapper is a `when` expression with no else branch, so it
 * must be exhaustive. Adding a constant to an SDK enum stops compilation until a matching branch
 * is added here.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.IoTErrorInformationEnum
import com.lanrevo.us.nespresso.iot.model.IoTMachineState
import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus
import com.lanrevo.us.nespresso.iot.model.IoTPairingKeyState
import com.lanrevo.us.nespresso.iot.model.MachineState
import com.brirerex.barista.machine.machine.models.MachineStatus as BaristaMachineStatus
import com.brirerex.barista.sdk.models.MachineStatus as BaristaSdkMachineStatus
import com.brirerex.vertuonext.machine.machine.models.MachineStatus as VertuoMachineStatus
import com.brirerex.vertuonext.machine.machine.models.PairingKeyState
import com.brirerex.vertuonext.sdk.models.ErrorInformation
import com.brirerex.vertuonext.sdk.models.MachineStatus

/**
 * Name-for-name mapping of the Vertuo SDK states, for example HEATUP to IoTMachineState.HEATUP. No
 * two SDK states collapse into one app state.
 */
fun MachineStatus.MachineState.toIoTMachineStateFromVertuo(): IoTMachineState {
    return when (this) {
        MachineStatus.MachineState.UNKNOWN -> IoTMachineState.UNKNOWN
        MachineStatus.MachineState.FACTORY_RESET -> IoTMachineState.FACTORY_RESET
        MachineStatus.MachineState.HEATUP -> IoTMachineState.HEATUP
        MachineStatus.MachineState.READY -> IoTMachineState.READY
        MachineStatus.MachineState.DESCALING_READY -> IoTMachineState.DESCALING_READY
        MachineStatus.MachineState.BREWING -> IoTMachineState.BREWING
        MachineStatus.MachineState.CLEANING -> IoTMachineState.CLEANING
        MachineStatus.MachineState.DESCALING -> IoTMachineState.DESCALING
        MachineStatus.MachineState.EMPTYING -> IoTMachineState.EMPTYING
        MachineStatus.MachineState.DEVICE_ERROR -> IoTMachineState.DEVICE_ERROR
        MachineStatus.MachineState.POWER_SAVE -> IoTMachineState.POWER_SAVE
        MachineStatus.MachineState.COOLDOWN -> IoTMachineState.COOLDOWN
        MachineStatus.MachineState.SERVICE_MODE -> IoTMachineState.SERVICE_MODE
        MachineStatus.MachineState.STANDBY -> IoTMachineState.STANDBY
        MachineStatus.MachineState.UPDATING -> IoTMachineState.UPDATING
        MachineStatus.MachineState.RINSING -> IoTMachineState.RINSING
        MachineStatus.MachineState.CAPSULE_READING -> IoTMachineState.CAPSULE_READING
        MachineStatus.MachineState.DESCALE_SEQUENCE_DECODING -> IoTMachineState.DESCALE_SEQUENCE_DECODING
        MachineStatus.MachineState.TANK_EMPTY -> IoTMachineState.TANK_EMPTY
        MachineStatus.MachineState.DESCALING_PAUSED -> IoTMachineState.DESCALING_PAUSED
        MachineStatus.MachineState.INITIALIZATION -> IoTMachineState.INITIALIZATION
        MachineStatus.MachineState.RINSING_READY -> IoTMachineState.RINSING_READY
        MachineStatus.MachineState.MAINTENANCE_MENU -> IoTMachineState.MAINTENANCE_MENU
        MachineStatus.MachineState.CLEANING_PAUSED -> IoTMachineState.CLEANING_PAUSED
        MachineStatus.MachineState.EMPTYING_READY -> IoTMachineState.EMPTYING_READY
        MachineStatus.MachineState.CLEANING_READY -> IoTMachineState.CLEANING_READY
        MachineStatus.MachineState.READY_OLD_CAPSULE -> IoTMachineState.READY_OLD_CAPSULE
        MachineStatus.MachineState.RINSING_PAUSED -> IoTMachineState.RINSING_PAUSED
    }
}

/**
 * UNKNOWN and UNDEFINED stay separate values instead of being merged, so callers can still tell
 * them apart.
 */
fun PairingKeyState.toIoTPairingKeyState(): IoTPairingKeyState {
    return when (this) {
        PairingKeyState.UNKNOWN -> IoTPairingKeyState.UNKNOWN
        PairingKeyState.NONE -> IoTPairingKeyState.NONE
        PairingKeyState.TEMPORARY -> IoTPairingKeyState.TEMPORARY
        PairingKeyState.FINAL -> IoTPairingKeyState.FINAL
        PairingKeyState.UNDEFINED -> IoTPairingKeyState.UNDEFINED
    }
}

/**
 * Each SDK error category maps to the app category of the same name. NONE and UNKNOWN remain
 * distinct, so "no error" is never confused with "unreadable error".
 */
fun ErrorInformation.ErrorInformationEnum.toIoTErrorInformationEnum(): IoTErrorInformationEnum {
    return when (this) {
        ErrorInformation.ErrorInformationEnum.UNKNOWN -> IoTErrorInformationEnum.UNKNOWN
        ErrorInformation.ErrorInformationEnum.NONE -> IoTErrorInformationEnum.NONE
        ErrorInformation.ErrorInformationEnum.POWER_LINE -> IoTErrorInformationEnum.POWER_LINE
        ErrorInformation.ErrorInformationEnum.MMI -> IoTErrorInformationEnum.MMI
        ErrorInformation.ErrorInformationEnum.MAIN_SYSTEM -> IoTErrorInformationEnum.MAIN_SYSTEM
        ErrorInformation.ErrorInformationEnum.SENSOR -> IoTErrorInformationEnum.SENSOR
        ErrorInformation.ErrorInformationEnum.ACTUATOR -> IoTErrorInformationEnum.ACTUATOR
        ErrorInformation.ErrorInformationEnum.OTHER -> IoTErrorInformationEnum.OTHER
    }
}

/**
 * Boolean flags are copied unchanged. pairingKeyState, machineStateVenus and errorInformation go
 * through the mappers above, so the result holds no Vertuo SDK types. Only the Vertuo-specific
 * arguments of IoTMachineStatus are filled here.
 */
fun VertuoMachineStatus.toIoTMachineStatusFromVertuo(): IoTMachineStatus {
    return IoTMachineStatus(
        bootloaderActive = this.bootloaderActive,
        pairingKeyState = this.pairingKeyState.toIoTPairingKeyState(),
        errorPresent = this.errorPresent,
        descalingNeeded = this.descalingNeeded,
        waterTankEmpty = this.waterTankEmpty,
        machineStateVenus = this.machineStateVenus.toIoTMachineStateFromVertuo(),
        errorInformationEnum = this.errorInformation.toIoTErrorInformationEnum(),
        bleEnabled = this.bleEnabled
    )
}

/**
 * Barista states map into MachineState, which is an enum separate from IoTMachineState. The
 * Barista set has states such as RECIPE_EXECUTING and OVERHEATED that the Vertuo set lacks.
 */
fun BaristaSdkMachineStatus.MachineState.toMachineStateFromBarista(): MachineState {
    return when (this) {
        BaristaSdkMachineStatus.MachineState.UNKNOWN -> MachineState.UNKNOWN
        BaristaSdkMachineStatus.MachineState.STANDBY -> MachineState.STANDBY
        BaristaSdkMachineStatus.MachineState.READY -> MachineState.READY
        BaristaSdkMachineStatus.MachineState.RECIPE_EXECUTING -> MachineState.RECIPE_EXECUTING
        BaristaSdkMachineStatus.MachineState.LOCAL_SETTINGS_MODE -> MachineState.LOCAL_SETTINGS_MODE
        BaristaSdkMachineStatus.MachineState.ERROR -> MachineState.ERROR
        BaristaSdkMachineStatus.MachineState.OVERHEATED -> MachineState.OVERHEATED
        BaristaSdkMachineStatus.MachineState.OUT_OF_THE_BOX_SETTINGS -> MachineState.OUT_OF_THE_BOX_SETTINGS
        BaristaSdkMachineStatus.MachineState.RECIPE_PAUSED -> MachineState.RECIPE_PAUSED
    }
}

/**
 * Reads the SDK's is-prefixed getters into fields without the prefix. Only the Barista-specific
 * arguments of IoTMachineStatus are filled; the Vertuo fields are left to their declared values.
 */
fun BaristaMachineStatus.toIotMachineStatusFromBarista(): IoTMachineStatus {
    return IoTMachineStatus(
        machineState = this.machineState.toMachineStateFromBarista(),
        motorRunning = this.isMotorRunning,
        inductionHeatingActive = this.isInductionHeatingActive,
        lastCmidValid = this.isLastCmidValid,
        setupComplete = this.isSetupComplete
    )
}

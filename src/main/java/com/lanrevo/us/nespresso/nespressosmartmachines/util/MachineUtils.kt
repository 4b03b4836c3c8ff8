/*
 * Matches a user's machine to IoT machines by name, picks a display name, maps a reported status
 * to a string resource and strips colons from MAC addresses. Both matchers use the same rule. A
 * Vertuo Up type machine is found by its serial number, and any other machine by its MAC address
 * with the colons removed. In each case the identifier is searched for as a case-insensitive
 * substring of the IoT machine's name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType

/**
 * Returns the first entry in list order whose name matches, or null for a null list or when
 * nothing matches.
 */
fun List<IoTMachine>?.toSelectedIoTMachine(selectedUserMachine: UserMachine?): IoTMachine? {
    return this?.firstOrNull {
        if (selectedUserMachine.isVertuoUpType())
            it.name.contains(selectedUserMachine?.serialNumber
                ?: "", ignoreCase = true)
        else
            it.name.contains(selectedUserMachine?.macAddress?.toTrimmedMacAddress() ?: "",
                ignoreCase = true)
    }
}

/**
 * Single-machine form of the same rule. It returns this machine when its name contains the
 * identifier, and null when either side is null or the name does not match.
 */
fun IoTMachine?.toSelectedIoTMachine(selectedUserMachine: UserMachine?): IoTMachine? {
    return if (this != null && selectedUserMachine != null) {
        if (selectedUserMachine.isVertuoUpType()) {
            if (this.name.contains(selectedUserMachine.serialNumber ?: "", ignoreCase = true))
                return this
        } else {
            if (this.name.contains(selectedUserMachine.macAddress?.toTrimmedMacAddress() ?: "", ignoreCase = true))
                return this
        }
        return null
    } else null
}

/**
 * Falls back from the custom name to the category, then to the machine type's name, and ends at an
 * empty string, which is also the result for a null machine.
 */
val UserMachine?.machineName
    get() = this?.customName ?: this?.category ?: this?.machineType?.name ?: ""

/**
 * Maps each listed status to its label resource. A null status and any status not listed fall
 * through to the offline label.
 */
fun MachineStatus?.toMachineStatusStringResource(): Int = when (this) {
    MachineStatus.RESET -> R.string.machineStatus_reset
    MachineStatus.HEAT_UP_IN_PROGRESS -> R.string.machineStatus_heatupInProgress
    MachineStatus.READY -> R.string.machineStatus_ready
    MachineStatus.DESCALING_READY -> R.string.machineStatus_descalingReady
    MachineStatus.BREWING_IN_PROGRESS -> R.string.machineStatus_brewingInProgress
    MachineStatus.CLEANING_IN_PROGRESS -> R.string.machineStatus_cleaningInProgress
    MachineStatus.DESCALING_IN_PROGRESS -> R.string.machineStatus_descalingInProgress
    MachineStatus.EMPTYING_IN_PROGRESS -> R.string.machineStatus_emptyingInProgress
    MachineStatus.DEVICE_ERROR -> R.string.machineStatus_deviceError
    MachineStatus.LOW_POWER -> R.string.machineStatus_lowPower
    MachineStatus.COOL_DOWN -> R.string.machineStatus_coolDown
    MachineStatus.SERVICE_MODE -> R.string.machineStatus_serviceMode
    MachineStatus.STAND_BY -> R.string.machineStatus_standby
    MachineStatus.UPDATING -> R.string.common_updating
    MachineStatus.RINSING_IN_PROGRESS -> R.string.machineStatus_rinsingInProgress
    MachineStatus.CAPSULE_READING -> R.string.machineStatus_capsuleReading
    MachineStatus.DESCALE_SEQUENCE_DECODING -> R.string.machineStatus_descaleSequenceDecoding
    MachineStatus.TANK_EMPTY -> R.string.machineStatus_tankEmpty
    MachineStatus.DESCALING_PAUSED -> R.string.machineStatus_descalingPaused
    MachineStatus.RINSING_PAUSED -> R.string.machineStatus_descalingPaused
    MachineStatus.INITIALIZATION -> R.string.machineStatus_initialization
    MachineStatus.RINSING_READY -> R.string.machineStatus_rinsingReady
    MachineStatus.READY_BLOCKED -> R.string.machineStatus_readyBlocked
    MachineStatus.EMPTYING_READY -> R.string.machineStatus_emptyingReady
    MachineStatus.CLEANING_READY -> R.string.machineStatus_cleaningReady
    MachineStatus.CLEANING_PAUSED -> R.string.machineStatus_cleaningPaused
    else -> R.string.common_offline
}

/**
 * Removes every colon, so "AA:BB:CC" becomes "AABBCC".
 */
fun String?.toTrimmedMacAddress(): String {
    return this?.replace(":", "").toString()
}

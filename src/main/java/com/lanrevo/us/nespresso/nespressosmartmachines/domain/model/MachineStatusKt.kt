/*
 * Decides whether a machine maintenance flow is under way and whether a reported machine error
 * belongs to the care step the user is on. isInProgress combines the machine status with the milk
 * unit status and a saved option type. shouldProcess checks an error code against the current step
 * id held in MachineCareState, then maps the reported error origin to a menu option id through
 * toMachineCareOptionMenu and compares it with the session's option type.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu

/**
 * A null or unlisted status yields false; TANK_EMPTY counts only while a saved option type is
 * non-empty, and READY only while the milk unit reports CLEANING.
 */
fun MachineStatus?.isInProgress(
    milkStatus: MilkUnitStatus?,
    savedOptionType: String? = null
): Boolean = when (this) {
    // All *_READY / *_PAUSED / *_IN_PROGRESS maintenance states
    MachineStatus.RINSING_READY,
    MachineStatus.RINSING_PAUSED,
    MachineStatus.RINSING_IN_PROGRESS,
    MachineStatus.DESCALING_READY,
    MachineStatus.DESCALING_PAUSED,
    MachineStatus.DESCALING_IN_PROGRESS,
    MachineStatus.CLEANING_READY,
    MachineStatus.CLEANING_IN_PROGRESS,
    MachineStatus.CLEANING_PAUSED,
    MachineStatus.EMPTYING_READY,
    MachineStatus.EMPTYING_IN_PROGRESS -> true

    // Water tank should be empty screen and option menu + sub menu id in not empty
    MachineStatus.TANK_EMPTY -> !savedOptionType.isNullOrEmpty()

    // Ready status but is part of the cleaning sequence
    MachineStatus.READY -> milkStatus == MilkUnitStatus.CLEANING

    else -> false
}

/**
 * A code outside both groups, or null, returns false at once; the first group is accepted on three
 * more step ids than the second.
 */
fun MachineErrorCode?.shouldProcess(state: MachineCareState?): Boolean {
    val stepIdsPerErrorCode = when (this) {
        MachineErrorCode.MACHINE_FAILURE_10113,
        MachineErrorCode.MACHINE_FAILURE_10123,
        MachineErrorCode.LEVER_OPEN_10302,
        MachineErrorCode.COOLDOWN -> setOf(
            "emptyingStepFourthVmini",
            "descalingStepFourthVmini",
            "emptyingOngoingVmini",
            "rinsingOngoingVmini",
            "cleaningOngoingVmini",
            "descalingOngoingVmini",
            "rinsingStepFourthVmini",
            "cleaningStepFifthVmini"
        )
        MachineErrorCode.CAPSULE_DETECTED_200,
        MachineErrorCode.CAPSULE_DETECTED_201,
        MachineErrorCode.LEVER_OPEN_219,
        MachineErrorCode.LEVER_OPEN_221,
        MachineErrorCode.CAPSULE_DETECTED_224,
        MachineErrorCode.CAPSULE_DETECTED_10300,
        MachineErrorCode.LEVER_OPEN_10301,
        MachineErrorCode.BUTTON_PRESSED_10303,
        MachineErrorCode.WATER_EXCEED,
        MachineErrorCode.BUTTON_PRESSED,
        MachineErrorCode.WATER_TANK_EMPTY,
        MachineErrorCode.NO_WATER_FLOW -> setOf(
            "emptyingOngoingVmini",
            "rinsingOngoingVmini",
            "cleaningOngoingVmini",
            "descalingOngoingVmini",
            "rinsingStepFourthVmini"
        )

        else -> return false
    }

    // A missing state or step id, or a step outside the code's set, means the error is not handled
    // here.
    if (state == null) return false
    val stepId = state.currentOptionStepId ?: return false
    if (stepId !in stepIdsPerErrorCode) return false

    // Is current session process correspond with the error origin
    val machineErrorOrigin = state.selectedMachine?.machineStatus?.reported?.errorOrigin
    // A null or unmapped origin falls through to the option type itself, so the check passes;
    // origin 4 during a descaling session gives the emptying id and fails.
    val currentProcess = machineErrorOrigin.toMachineCareOptionMenu(state.optionType)
    return currentProcess == state.optionType
}

fun Int?.toMachineErrorCode(): MachineErrorCode? = MachineErrorCode.fromCode(this)

fun Int?.toMachineStatus(): MachineStatus = MachineStatus.fromCode(this)

fun Int?.toMachineCareOptionMenu(optionType: String?): String? = when (this) {
    2 -> MachineCareOptionMenu.CLEANING.id
    // Origin 3 is shared: it keeps the rinsing id only when the session is rinsing, and gives
    // descaling otherwise.
    3 -> if (optionType == MachineCareOptionMenu.RINSING.id) {
        MachineCareOptionMenu.RINSING.id
    } else {
        MachineCareOptionMenu.DESCALING.id
    }
    4 -> MachineCareOptionMenu.EMPTYING.id
    6 -> MachineCareOptionMenu.RINSING.id
    else -> optionType
}

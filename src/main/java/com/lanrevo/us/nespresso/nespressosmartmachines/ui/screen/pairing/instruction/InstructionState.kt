/*
 * Holds the instruction screen's immutable UI state: the continue button's label and style, and
 * the machine type being paired.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState

/**
 * The defaults are an empty label and VertuoNextMachine until InstructionViewModel's init replaces
 * both.
 */
data class InstructionState(
    val continueButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val machineTypeProvider: IoTMachineType = IoTMachineType.VertuoNextMachine,
)

/*
 * Holds what the Bluetooth turn-on screen reads from TurnOnBTViewModel, which replaces the whole
 * value with copy() rather than mutating single fields.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState

/**
 * Before the view model's init runs, the continue text is empty and the machine type is
 * VertuoNextMachine; the permission flag starts granted while the Bluetooth flag starts off.
 */
data class TurnOnBTState(
    val flowType: String? = null,
    val continueButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val bluetoothEnabled: Boolean = false,
    val bluetoothPermissionGranted: Boolean = true,
    val machineTypeProvider: IoTMachineType = IoTMachineType.VertuoNextMachine,
)

/*
 * Holds the permission screen's immutable UI state; every field has a default, so
 * PermissionState() is a complete starting state, and changes are made by copying with new values.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState

/**
 * Defaults start with Bluetooth off, both counters at zero, status NotGranted, the popup shown,
 * and VertuoNextMachine as machine type.
 */
data class PermissionState(
    val flowType: String? = null,
    val continueNNButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val bluetoothEnabled: Boolean = false,
    val bluetoothPermissionCount: Int = 0,
    val locationPermissionCount: Int = 0,
    val permissionStatus: PermissionStatus = PermissionStatus.NotGranted,
    val showPermissionPopup: Boolean = true,
    val settingsNNButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val machineTypeProvider: IoTMachineType = IoTMachineType.VertuoNextMachine
)

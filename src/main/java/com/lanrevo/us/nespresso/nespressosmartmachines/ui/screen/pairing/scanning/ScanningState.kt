/*
 * Immutable snapshot of the scanning screen; its defaults mean idle, not scanning, nothing
 * selected, no exit dialog and no error code.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning

import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType

data class ScanningState(
    val isScanning: Boolean = false,
    val machines: List<IoTMachine>? = emptyList(),
    val selectedMachine: IoTMachine? = null,
    val showExitDialog: Boolean = false,
    val scanningStatus: ScanningStatus = ScanningStatus.Idle,
    val errorCode: String? = null,
    val machineTypeProvider: IoTMachineType = IoTMachineType.VertuoNextMachine
)

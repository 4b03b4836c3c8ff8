/*
 * Immutable screen state: a flag and the machine type, which stays VertuoNextMachine until the
 * ViewModel replaces it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType

data class PluginState(
    val genericState: Boolean = true,
    val machineTypeProvider: IoTMachineType = IoTMachineType.VertuoNextMachine
)

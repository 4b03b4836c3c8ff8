package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the user is inside a machine care flow; machine pushes are then not shown as the in-app
 * notification, the flow showing the machine's state itself. The machine care flow sets it.
 */
object MachineCareFlowState {
    private val inMachineCareFlow = MutableStateFlow(false)

    fun isInMachineCareFlow(): StateFlow<Boolean> = inMachineCareFlow
}

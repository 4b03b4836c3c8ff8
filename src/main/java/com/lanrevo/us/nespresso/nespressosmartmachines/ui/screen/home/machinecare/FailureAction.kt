/*
 * Actions that GetWaterHardnessStatus.Error attaches to its primary and secondary buttons.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

enum class FailureAction {
    TRY_AGAIN,
    CUSTOMER_SUPPORT,
    DISMISS,
    RESTART_PROCESS,
    GO_TO_PROCESS,
    RESUME
}

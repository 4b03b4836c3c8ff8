/*
 * Sealed states for starting a water hardness step, so a when over them can cover every case
 * without an else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

sealed class StartWaterHardnessStatus {
    data object Idle : StartWaterHardnessStatus()
    data object Loading : StartWaterHardnessStatus()
    data object Success : StartWaterHardnessStatus()
    /**
     * Error pairs the failure with two button labels; the actions default to TRY_AGAIN and
     * CUSTOMER_SUPPORT unless the caller passes others.
     */
    data class Error(
        val failure: Failure,
        val primaryCTAText: String,
        val secondaryCTAText: String,
        val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
        val secondaryFailureAction: FailureAction = FailureAction.CUSTOMER_SUPPORT,
    ) : StartWaterHardnessStatus()
}

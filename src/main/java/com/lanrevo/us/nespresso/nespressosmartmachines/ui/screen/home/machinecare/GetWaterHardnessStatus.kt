/*
 * Status values for the water hardness flow: Idle, Loading and Success carry no data, and only
 * Error carries details.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

sealed class GetWaterHardnessStatus {
    data object Idle : GetWaterHardnessStatus()
    data object Loading : GetWaterHardnessStatus()
    data object Success : GetWaterHardnessStatus()
    /**
     * Error pairs the Failure with two button labels. Unless overridden, the primary button
     * retries and the secondary opens customer support.
     */
    data class Error(
        val failure: Failure,
        val primaryCTAText: String,
        val secondaryCTAText: String,
        val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
        val secondaryFailureAction: FailureAction = FailureAction.CUSTOMER_SUPPORT,
    ) : GetWaterHardnessStatus()
}

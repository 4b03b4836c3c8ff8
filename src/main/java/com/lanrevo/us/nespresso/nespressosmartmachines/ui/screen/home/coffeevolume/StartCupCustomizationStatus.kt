/*
 * Closed set of states for starting cup customization, with the same four cases and Error fields
 * as ReadCapsuleStatus but as a separate type, so the two cannot be mixed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

sealed class StartCupCustomizationStatus {
    data object Idle : StartCupCustomizationStatus()
    data object Loading : StartCupCustomizationStatus()
    data object Success : StartCupCustomizationStatus()
    /**
     * The label strings have no default and must be supplied; only the two actions fall back to
     * retry and dismiss.
     */
    data class Error(
        val failure: Failure,
        val primaryCTAText: String,
        val secondaryCTAText: String,
        val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
        val secondaryFailureAction: FailureAction = FailureAction.DISMISS
    ) : StartCupCustomizationStatus()

}

/*
 * Closed set of states for reading a capsule: Idle, Loading, Success or Error, so an exhaustive
 * when over it must cover all four.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

sealed class ReadCapsuleStatus {
    data object Idle : ReadCapsuleStatus()
    data object Loading : ReadCapsuleStatus()
    data object Success : ReadCapsuleStatus()
    /**
     * Holds a Failure with two button labels; the actions default to TRY_AGAIN for primary and
     * DISMISS for secondary.
     */
    data class Error(
        val failure: Failure,
        val primaryCTAText: String,
        val secondaryCTAText: String,
        val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
        val secondaryFailureAction: FailureAction = FailureAction.DISMISS
    ) : ReadCapsuleStatus()

}

/*
 * Closed set of states for the click: Idle, Success or Error, with no Loading case, so a when over
 * it needs exactly three branches.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

sealed class LetsTryCoffeeVolumeClickState {
    data object Idle : LetsTryCoffeeVolumeClickState()
    data object Success : LetsTryCoffeeVolumeClickState()
    /**
     * Both button labels must be passed in; unless overridden, the primary button retries and the
     * secondary one dismisses.
     */
    data class Error(
        val failure: Failure,
        val primaryCTAText: String,
        val secondaryCTAText: String,
        val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
        val secondaryFailureAction: FailureAction = FailureAction.DISMISS
    ) : LetsTryCoffeeVolumeClickState()
}

/*
 * Shows a failed capsule reading in the shared failure layout. The details come from an Error
 * readCapsuleStatus when there is one, otherwise from the failure fields of the state. Button
 * events are rewritten so that trying again starts a new reading instead of resetting a save, and
 * dismissing leaves.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen

/** The capsule in the machine could not be read: read it again, or leave. */
@Composable
fun CoffeeVolumeReadCapsuleFailureScreen(
    state: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit,
) {
    // Back sends OnFailureExit, which cancels both polls and clears the reading and save status.
    BackHandler { onEvent(CoffeeVolumeEvent.OnFailureExit) }
    LaunchedEffect(Unit) { onEvent(CoffeeVolumeEvent.OnTrackCapsuleReadingAbortedScreen) }
    // After OnReadCapsuleFailure, the view model sets readCapsuleStatus to Idle. error is then
    // null, and the failure fields the view model copied into state are used instead.
    val error = state.readCapsuleStatus as? ReadCapsuleStatus.Error
    CoffeeVolumeFailureContent(
        tag = Screen.CUP_READ_CAPSULE_FAILURE.route,
        failure = error?.failure ?: state.failure,
        primaryText = error?.primaryCTAText ?: state.primaryCTAText,
        primaryAction = error?.primaryFailureAction ?: state.primaryFailureAction,
        secondaryText = error?.secondaryCTAText ?: state.secondaryCTAText,
        secondaryAction = error?.secondaryFailureAction ?: state.secondaryFailureAction,
        onEvent = { event ->
            // Trying again reads the capsule again; the other buttons leave.
            onEvent(
                when (event) {
                    // Customer support becomes a navigation event. Dismiss becomes exit, which
                    // resets any running work. Every other event, exit included, passes through
                    // unchanged.
                    CoffeeVolumeEvent.OnFailureTryAgain -> CoffeeVolumeEvent.OnTryAgainReadCapsule
                    CoffeeVolumeEvent.OnFailureGoToCustomerSupport -> CoffeeVolumeEvent.OnNavigateToCustomerSupport
                    CoffeeVolumeEvent.OnFailureDismiss -> CoffeeVolumeEvent.OnFailureExit
                    else -> event
                }
            )
        },
    )
}

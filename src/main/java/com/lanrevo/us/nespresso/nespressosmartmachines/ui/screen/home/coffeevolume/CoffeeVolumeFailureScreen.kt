/*
 * Shows a cup-size failure and turns its buttons into view-model events. CoffeeVolumeFailureScreen
 * reads the failure, button texts and button actions from CoffeeVolumeState. It logs one tracking
 * event when it enters composition, then hands everything to CoffeeVolumeFailureContent, which
 * draws it through MachineCareErrorContent. toEvent maps each button's FailureAction to one
 * CoffeeVolumeEvent. Back and close both send OnFailureExit.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareErrorContent
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationUtils

/** A cup size could not be read or saved: what to check, and the way on the failure offers. */
@Composable
fun CoffeeVolumeFailureScreen(
    state: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit,
) {
    // A back press leaves the same way as the close button, and the view model answers
    // OnFailureExit by resetting any running save or capsule reading.
    BackHandler { onEvent(CoffeeVolumeEvent.OnFailureExit) }
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it tracks once per entry into composition. Any tracking
        // type other than SOMETHING_WRONG is logged as a missing machine connection, and that
        // includes a null failure.
        if (state.failure?.failureTrackingType == FailureTracking.SOMETHING_WRONG) {
            onEvent(CoffeeVolumeEvent.OnTrackSomethingWentWrongScreen)
        } else {
            onEvent(CoffeeVolumeEvent.OnTrackNoMachineConnectionScreen)
        }
    }
    CoffeeVolumeFailureContent(
        tag = Screen.CUP_SIZES_FAILURE.route,
        failure = state.failure,
        primaryText = state.primaryCTAText,
        primaryAction = state.primaryFailureAction,
        secondaryText = state.secondaryCTAText,
        secondaryAction = state.secondaryFailureAction,
        onEvent = onEvent,
    )
}

/** The failure layout of the cup size screens; a button sends the event of its action. */
@Composable
internal fun CoffeeVolumeFailureContent(
    tag: String,
    failure: Failure?,
    primaryText: String,
    primaryAction: FailureAction,
    secondaryText: String,
    secondaryAction: FailureAction,
    onEvent: (CoffeeVolumeEvent) -> Unit,
) {
    MachineCareErrorContent(
        tag = tag,
        navTitle = stringResource(R.string.cupCustomization_navTitle),
        title = failure?.title.orEmpty(),
        description = failure?.description.orEmpty(),
        tips = failure?.checklist.orEmpty().map { CupCustomizationUtils.getCheckItemByType(it) },
        code = failure?.code,
        primaryText = primaryText,
        onPrimary = { onEvent(primaryAction.toEvent()) },
        secondaryText = secondaryText,
        onSecondary = { onEvent(secondaryAction.toEvent()) },
        onClose = { onEvent(CoffeeVolumeEvent.OnFailureExit) },
    )
}

/**
 * DISMISS and OK both send OnFailureDismiss. The when is an expression with no else, so a new
 * FailureAction entry will not compile until it is mapped here.
 */
private fun FailureAction.toEvent(): CoffeeVolumeEvent = when (this) {
    FailureAction.TRY_AGAIN -> CoffeeVolumeEvent.OnFailureTryAgain
    FailureAction.CUSTOMER_SUPPORT -> CoffeeVolumeEvent.OnFailureGoToCustomerSupport
    FailureAction.DISMISS, FailureAction.OK -> CoffeeVolumeEvent.OnFailureDismiss
}

/*
 * Shows the leftover-capsule error through the shared error layout, with two check tips, no code
 * chip and a blank top bar title. Its buttons only send events: try again has the view model send
 * the start command again, contact customer care sends its own event, and close leaves the
 * option's steps with a cancel.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen

/** A capsule (an old one) is left in the machine: remove it, then try the step again. */
@Composable
fun MachineCareCapsuleDetectedErrorScreen(onEvent: (MachineCareEvent) -> Unit) {
    // The empty handler consumes system back, so a back gesture does nothing on this screen.
    BackHandler {}
    MachineCareErrorContent(
        tag = Screen.MACHINE_CARE_OLD_CAPSULE_DETECTED.route,
        navTitle = "",
        title = stringResource(R.string.machineCare_error_oldCapsuleDetected_title),
        description = stringResource(R.string.machineCare_error_oldCapsuleDetected_description),
        tips = listOf(
            stringResource(R.string.machineCare_error_oldCapsuleDetected_tips_first) to NNIconImages.iconMachineCapsuleContainer32,
            stringResource(R.string.machineCare_error_oldCapsuleDetected_tips_second) to NNIconImages.iconMachineManualLever32,
        ),
        code = null,
        primaryText = stringResource(R.string.common_tryAgain),
        onPrimary = { onEvent(MachineCareEvent.OnCapsuleDetectedTryAgain) },
        secondaryText = stringResource(R.string.common_contactCustomerCare),
        onSecondary = { onEvent(MachineCareEvent.OnContactCustomerCare) },
        onClose = { onEvent(MachineCareEvent.OnStepExit) },
    )
}

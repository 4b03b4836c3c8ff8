/*
 * Fills the shared MachineCareErrorContent with fixed texts, three troubleshooting tips and the
 * error code taken from state. Every user action, including system back, goes to onEvent as a
 * MachineCareEvent, and the caller decides where to go next.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen

/** The machine could not be reached over Bluetooth to read or set the water hardness. */
@Composable
fun MachineCareWaterHardnessErrorScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit,
) {
    // System back and the close action send the same event, so both leave the error the same way.
    BackHandler { onEvent(MachineCareEvent.OnBackToMachineCare) }
    // Keyed on Unit, so the tracking event fires once when the screen enters composition and not
    // on each recomposition.
    LaunchedEffect(Unit) { onEvent(MachineCareEvent.OnTrackWaterHardnessFailureScreen) }
    MachineCareErrorContent(
        tag = Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route,
        navTitle = stringResource(R.string.waterHardness_info_navTitle),
        title = stringResource(R.string.waterHardness_error_title),
        description = stringResource(R.string.waterHardness_error_description),
        tips = WaterHardnessCheckType.entries.map { check ->
            when (check) {
                WaterHardnessCheckType.UNPLUG -> stringResource(R.string.waterHardness_error_tips_first) to NNIconImages.iconMachineCable32
                WaterHardnessCheckType.POSITION -> stringResource(R.string.waterHardness_error_tips_second) to NNIconImages.iconMachineMachineTechnologyVl32
                WaterHardnessCheckType.BLUETOOTH -> stringResource(R.string.waterHardness_error_tips_third) to NNIconImages.iconMachineBluetoothButton32
            }
        },
        code = state.errorCode,
        primaryText = stringResource(R.string.common_tryAgain),
        onPrimary = { onEvent(MachineCareEvent.OnWaterHardnessErrorTryAgain) },
        secondaryText = stringResource(R.string.common_contactCustomerCare),
        onSecondary = { onEvent(MachineCareEvent.OnContactCustomerCare) },
        onClose = { onEvent(MachineCareEvent.OnBackToMachineCare) },
    )
}

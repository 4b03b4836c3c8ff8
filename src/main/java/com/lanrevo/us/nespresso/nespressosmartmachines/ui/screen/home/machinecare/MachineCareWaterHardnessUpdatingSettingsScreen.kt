/*
 * Shows a progress screen while the chosen level is written to the machine. On entry it tracks the
 * view and then requests the save. An effect keyed on startWaterHardnessStatus turns the outcome
 * into either a success event or a failure event. The screen has no buttons, so it can only be
 * left through whatever the handler does with those events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/** Sets the chosen level on the machine, then goes on to the saved screen or to the failure. */
@Composable
fun MachineCareWaterHardnessUpdatingSettingsScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit,
) {
    // The empty handler swallows system back, so the write cannot be abandoned from this screen
    // while it runs.
    BackHandler {}
    // Tracking is sent before the save request, and both run once per entry into composition.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnTrackWaterHardnessUpdatingSettingScreenEvent)
        onEvent(MachineCareEvent.OnWaterHardnessSave)
    }
    LaunchedEffect(state.startWaterHardnessStatus) {
        // Any status other than Success or Error, such as the starting one, sends nothing and
        // waits for the next change. In the Error case, the failure and both CTA texts and actions
        // are copied into the event unchanged.
        when (val status = state.startWaterHardnessStatus) {
            StartWaterHardnessStatus.Success -> onEvent(MachineCareEvent.OnSetWaterHardnessSuccess)
            is StartWaterHardnessStatus.Error -> onEvent(
                MachineCareEvent.OnWaterHardnessFailure(
                    failure = status.failure,
                    primaryCTAText = status.primaryCTAText,
                    secondaryCTAText = status.secondaryCTAText,
                    primaryFailureAction = status.primaryFailureAction,
                    secondaryFailureAction = status.secondaryFailureAction,
                )
            )
            else -> Unit
        }
    }
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .padding(NNSpacings.spacing05.value)
            .testTag(Screen.MACHINE_CARE_WATER_HARDNESS_UPDATING_SETTINGS.route),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The indicator and title are the only content, centred by the column's arrangement and
        // alignment.
        NNCircularProgressIndicator()
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        NNText(
            text = stringResource(R.string.waterHardness_ongoing_title),
            style = NNStyles.heading2XLBold,
            textAlign = TextAlign.Center,
        )
    }
}

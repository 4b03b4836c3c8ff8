/*
 * Renders the confirmation screen shown after a machine has been removed, or removed and reset.
 * The screen is driven entirely by SettingsState and reports back through onEvent. When it enters
 * composition, it sends one tracking event, choosing the variant from state.isToResetMachine.
 * Below a top bar titled with the machine's name, a padded scrolling column shows a check icon, a
 * title and description taken directly from state, and one full-width button. The button's label
 * depends on state.isRemoveFromFailure, but a click always goes through sendDoneEvent, so every
 * path ends in SettingsEvent.OnDone.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName

@Composable
fun SettingsRemoveMachineDoneScreen(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {

    // Remembered so the scroll position survives recomposition; the inner verticalScroll column is
    // its only user.
    val scrollState = rememberScrollState()

    // Track which completion screen was shown
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so this runs once each time the screen enters composition,
        // not on later state changes. If the flag flips afterwards, the other tracking event is
        // not sent.
        if (state.isToResetMachine) {
            onEvent(SettingsEvent.OnTrackRemoveAndResetMachineCompletedScreenEvent)
        } else {
            onEvent(SettingsEvent.OnTrackRemoveMachineCompletedScreenEvent)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            title = state.machine.getMachineName(),
            titleType = TopBarTitleType.DEFAULT,
        )

        // Modifier order matters here. The insets come first so content clears the navigation bar.
        // The spacing05 padding comes before verticalScroll, so the margin stays fixed around the
        // scrolling viewport instead of moving with the content.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // A weighted spacer after this column pushes the button to the bottom when content is
            // short; the outer verticalScroll keeps it reachable when content is taller than the
            // screen.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                // clip comes before background so the fill is circular. padding comes last, so the
                // check glyph is inset by spacing06 inside a circle sized spacing10 plus
                // spacing05.
                NNIcon(
                    image = NNIconImages.iconSymbolCheck24,
                    modifier = Modifier
                        .size(NNSpacings.spacing10.value + NNSpacings.spacing05.value)
                        .clip(NNShape.Circle.value)
                        .background(NNColors.foregroundLight.value)
                        .padding(NNSpacings.spacing06.value),
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                // The title and description text arrive ready-made in state, so the wording for
                // remove versus reset is chosen outside this screen.
                NNText(
                    text = state.doneRemoveResetScreenTitle,
                    style = NNStyles.heading2XLBold,
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = state.doneRemoveResetScreenDescription,
                    style = NNStyles.textMDRegular,
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            }
            Spacer(modifier = Modifier.weight(1f))

            NNTextButton(
                text = if (state.isRemoveFromFailure) {
                    stringResource(R.string.common_backTo_machine)
                } else {
                    stringResource(R.string.common_done)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
                type = NNButtonType.SECONDARY,
                onClick = { sendDoneEvent(onEvent) }
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        }
    }
}

private fun sendDoneEvent(onEvent: (SettingsEvent) -> Unit) {
    onEvent(SettingsEvent.OnDone)
}

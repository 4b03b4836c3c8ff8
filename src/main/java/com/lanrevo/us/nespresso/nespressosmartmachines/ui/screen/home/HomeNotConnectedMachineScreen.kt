/*
 * Draws the home for an account without a machine: a title bar, a machine picture, a title and
 * description, and two full-width buttons to add a machine or scan its QR code. The button texts
 * and states come from HomeState, so the view model can relabel or disable them without touching
 * this layout. Taps go back through onEvent as OnAddMachine and OnScanMachine.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * Home when the account has no machine: adding one, or scanning its QR code.
 */
@Composable
fun HomeNotConnectedMachineScreen(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit,
) {
    // Runs once per entry into composition, so the no-machine screen view is tracked once rather
    // than on each recomposition.
    LaunchedEffect(Unit) {
        onEvent(HomeEvent.OnTrackHomeNoMachineScreenEvent)
    }
    // Scrolls vertically so the picture, texts and buttons stay reachable on short screens or with
    // large fonts.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NNTopAppBar(title = stringResource(R.string.home_noMachine_navigationTitle))
        // The picture's height is the sum of two spacing tokens. ContentScale.Fit keeps the whole
        // machine visible inside that height at its own proportions.
        Image(
            modifier = Modifier.fillMaxWidth().height(NNSpacings.spacing11.value + NNSpacings.spacing10.value),
            painter = painterResource(R.drawable.vertuo_machine),
            contentDescription = null,
            contentScale = ContentScale.Fit,
        )
        Column(
            modifier = Modifier.padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing05.value),
        ) {
            NNText(text = stringResource(R.string.home_noMachine_title), style = NNStyles.heading2XLBold)
            NNText(text = stringResource(R.string.home_noMachine_description), style = NNStyles.textMDRegular)
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            // HomeViewModel starts this button in the DEFAULT state with its add-machine label,
            // and tracks the tap as the start of onboarding.
            NNTextButton(
                text = state.addMachineButtonState.text,
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.PRIMARY,
                state = state.addMachineButtonState.state,
                onClick = { onEvent(HomeEvent.OnAddMachine) },
            )
            NNTextButton(
                text = state.scanMachineButtonState.text,
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                state = state.scanMachineButtonState.state,
                onClick = { onEvent(HomeEvent.OnScanMachine) },
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HomeNotConnectedMachineScreenPreview() {
    // A default HomeState and a handler that ignores every event are enough to render the layout
    // in the preview.
    HomeNotConnectedMachineScreen(HomeState(), {})
}

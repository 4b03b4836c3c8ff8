/*
 * Shows a prompt to power on a barista machine and drives the connection flow from the shared
 * HomeState, reporting user actions and outcomes as HomeEvents through onEvent.
 * BaristaPowerOnScreen draws the layout and sends a tracking event once. On each recomposition,
 * CheckConnectionAndPairingStatus either shows the unpaired-machine dialog or, once
 * isBtnPowerOnBaristaClicked is true, defers to HandleBtnClickState. That function turns the
 * scanning and pairing statuses into a loader, an error event, a recipes event or a connect
 * attempt. One-shot events go through LaunchedEffect, so each fires when its branch enters
 * composition rather than on every recomposition.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.barista

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.PairingStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.ScanningStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNPairingCard
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.UnPairedMachineDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun BaristaPowerOnScreen(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit
) {
    // Keyed on Unit, so the tracking event is sent once when the screen enters composition, not
    // again when state changes recompose it.
    LaunchedEffect(Unit) {
        onEvent(HomeEvent.OnTrackTurnOnMachineBaristaScreenEvent)
    }

    // Runs on every recomposition and reacts only to state, independently of the layout below, so
    // it can show a dialog or launch an event at any time.
    CheckConnectionAndPairingStatus(state, onEvent)
    SetStatusBarColor(true)

    // Holds two Columns drawn over each other: the first stacks the top bar and image from the
    // top, and the second fills the box and pushes the pairing card to the bottom, so the card can
    // draw over the image.
    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_PLUGIN.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NNTopAppBar(
                navigationIcon = {
                    NNIconButton(
                        type = IconButtonType.GHOST,
                        onClick = { onEvent(HomeEvent.OnBack) },
                        icon = IconButton.ARROW_BACK,
                        contentDescription = "back"
                    )
                },
                title = stringResource(R.string.home_baristaRecipes_title),
                titleType = TopBarTitleType.LEFT_ALIGNED
            )
            // fillMaxWidth with aspectRatio(1f) makes the image a full-width square.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(
                        color = NNColors.backgroundSubtle.value,
                        shape = RoundedCornerShape(NNRadii.radiusSM.value)
                    ),
                painter = painterResource(id = R.drawable.barista_machine_plugin),
                contentDescription = "plugin",
                contentScale = ContentScale.Fit,
            )
        }


        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // Continue only emits an event; connection work happens elsewhere once
            // state.isBtnPowerOnBaristaClicked is true.
            NNPairingCard(
                icon = NNIconImages.iconMachinePowerOff32,
                title = stringResource(R.string.addAppliance_setup_appliance_title),
                description = stringResource(R.string.addAppliance_setup_appliance_description),
                buttonText = stringResource(R.string.common_continue),
                onClick = { onEvent(HomeEvent.OnChangePowerOnBtnClicked(true)) },
            )
        }
    }
}


@Preview(showBackground = true)
@Composable
fun BaristaPowerOnScreenPreview() {
    // Uses a default HomeState and a no-op handler, so which dialog or loader the preview shows
    // depends on HomeState's defaults.
    BaristaPowerOnScreen(
        state = HomeState(),
        onEvent = { }
    )
}


@Composable
fun CheckConnectionAndPairingStatus(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit
) {
    val selectedMachine = state.selectedMachine

    // With a null selectedMachine the safe call yields null, which is not false, so the else
    // branch runs. An unpaired machine with the dialog flag takes precedence over any click
    // handling.
    if (selectedMachine?.isMachinePaired == false && state.shouldShowPairMachineDialog) {
        // Both callbacks first send OnChangePowerOnBtnClicked(false), then their own event.
        // onReconnect reads state.selectedMachine!! from the state captured at composition, where
        // this branch saw it non-null.
        UnPairedMachineDialog(
            machine = selectedMachine,
            onReconnect = {
                onEvent(HomeEvent.OnChangePowerOnBtnClicked(false))
                onEvent(
                    HomeEvent.OnReconnectMachine(
                        FLOW.RECONNECT.string,
                        state.selectedMachine!!.machineType
                    )
                )
            },
            onCancel = {
                onEvent(HomeEvent.OnChangePowerOnBtnClicked(false))
                onEvent(HomeEvent.OnUnPairMachineCancel)
            }
        )
    } else {
        // Only after the power-on click is HandleBtnClickState composed at all.
        if (state.isBtnPowerOnBaristaClicked) {
            HandleBtnClickState(
                state,
                onEvent
            )
        }
    }
}


@Composable
fun HandleBtnClickState(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit
) {
    // Branch order decides ties: error beats loading, and loading beats success. For example,
    // scanning Loading with pairing Error takes the error branch, and pairing Success with
    // scanning Error also takes the error branch.
    when {
        state.baristaScanningStatus == ScanningStatus.Error ||
                state.baristaPairingStatus == PairingStatus.Error -> {
            LaunchedEffect(Unit) {
                // Sending false first lets the click flag drop, so this function leaves
                // composition and the effect is not relaunched.
                onEvent(HomeEvent.OnChangePowerOnBtnClicked(false))
                onEvent(HomeEvent.OnMachineNotFoundError)
            }
        }

        state.baristaScanningStatus == ScanningStatus.Loading ||
                state.baristaPairingStatus == PairingStatus.Loading -> {
            ShowLoaderDialog()
        }

        state.baristaPairingStatus == PairingStatus.Success ||
                state.isBaristaConnected?.isConnected == true -> {
            LaunchedEffect(Unit) {
                onEvent(HomeEvent.OnBaristaRecipes)
            }
        }

        else -> {
            // The effect relaunches whenever the state re-enters this branch while the click flag
            // is still true, for example after a connect attempt returns to a non-loading,
            // non-error status.
            LaunchedEffect(Unit) {
                onEvent(HomeEvent.OnTryConnectingBaristaForRecipes)
            }
        }
    }
}


@Composable
fun ShowLoaderDialog() {
    // Shown for as long as scanning or pairing is Loading.
    NNLoaderDialog(stringResource(id = R.string.common_connectingToMachine))
}

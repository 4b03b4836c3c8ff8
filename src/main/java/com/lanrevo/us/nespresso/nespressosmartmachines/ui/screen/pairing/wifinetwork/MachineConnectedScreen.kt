/*
 * Shows the success screen once a machine has joined a Wi‑Fi network, for both the onboarding and
 * the change‑access‑point flows, using `WifiNetworkState.flowType` to pick analytics, button label
 * and button action. The screen takes all of its data from the state and the machine type name,
 * and reports everything back through `onEvent`. A confetti image sits behind the app bar and
 * machine picture, and a pairing card is pinned to the bottom. The system back button is
 * swallowed, so the card button is the only way forward.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import androidx.activity.compose.BackHandler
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
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineImage
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNPairingCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun MachineConnectedScreen(
    state: WifiNetworkState,
    machineTypeName: String?,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // Keyed on Unit, so these tracking events fire once when the screen enters composition, not on
    // every recomposition. The connected-screen event is always sent, while the funnel event is
    // skipped in the CHANGE_AP flow.
    LaunchedEffect(Unit) {
        onEvent(WifiNetworkEvent.OnTrackOnboardingConnectedScreenEvent)
        if (state.flowType != FLOW.CHANGE_AP.string)
            onEvent(WifiNetworkEvent.OnTrackOnboardingConnectedFunnelEvent)
    }
    // The empty handler intercepts system back, so the user cannot leave this screen except
    // through the card's button.
    BackHandler { onMachineConnectedBack() }
    SetStatusBarColor(true)
    // A null name gives a null type, and a null type falls back to `R.drawable.vertuo_machine` on
    // the next line. For example, `machineTypeName = null` results in the Vertuo drawable.
    val machineType: MachineType? = machineTypeName?.let { name -> name.getMachineType() }
    val machineImage = machineType?.let { type -> type.getMachineImage() } ?: R.drawable.vertuo_machine
    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_CONNECTED.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart,
    ) {
        // This is drawn first inside the Box, so both Columns below are painted on top of the
        // confetti.
        Image(
            painter = painterResource(id = R.drawable.confetti),
            contentDescription = "confetti",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Fit
        )
        // The system-bar insets keep the app bar and machine image clear of the status and
        // navigation bars.
        Column(
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            NNTopAppBar(
                title = stringResource(id = state.machineTypeProvider.getGenericMachineTypeNameRes()),
                titleType = TopBarTitleType.DEFAULT,
            )
            Box(Modifier.padding(NNSpacings.spacing07.value), contentAlignment = Alignment.TopStart) {
                // The remote `machineImageUrl` is requested, and the local drawable chosen above
                // is passed as the placeholder. The square aspect ratio makes the image's height
                // equal to its full width.
                CoilImage(
                    modifier = Modifier
                        .fillMaxWidth().aspectRatio(1f),
                    imageUrl = state.machineImageUrl,
                    placeholder = CoilImagePlaceholder(machineImage)
                )
            }
        }
        // This Column fills the whole Box and arranges its content to the bottom, so the card
        // overlays the lower part of the screen independently of the top Column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            NNPairingCard(
                icon = NNIconImages.iconSymbolWifi32,
                tint = NNColors.borderFocus,
                title = stringResource(R.string.addAppliance_connected_title),
                description = stringResource(R.string.addAppliance_connected_description),
                buttonText = when (state.flowType) {
                    // ONBOARDING and any unrecognised flow share this label, while CHANGE_AP uses
                    // the settings label. These branches must stay aligned with
                    // `onConnectedActionClick`, or the label will not match the action.
                    FLOW.ONBOARDING.string -> stringResource(R.string.addAppliance_connected_button)
                    FLOW.CHANGE_AP.string -> stringResource(R.string.settings_wifiNetwork_success_button)
                    else -> stringResource(R.string.addAppliance_connected_button)
                }
            ) {
                // The button click is delegated so that the flow-to-event mapping lives in one
                // place.
                onConnectedActionClick(state, onEvent)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MachineConnectedScreenPreview() {
    // Uses a default `WifiNetworkState` and an empty type name, so the preview relies on whatever
    // those defaults resolve to.
    MachineConnectedScreen(
        state = WifiNetworkState(),
        machineTypeName = "",
        onEvent = {}
    )
}

// Consumes back presses without navigating.
private fun onMachineConnectedBack() {

}

/**
 * Maps the flow to the button's event. ONBOARDING and unknown flows send `OnBrew`, and CHANGE_AP
 * sends `OnBackToDeviceInfo`, mirroring the label choice in `buttonText`.
 */
private fun onConnectedActionClick(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    when (state.flowType) {
        FLOW.ONBOARDING.string -> {
            onEvent(WifiNetworkEvent.OnBrew)
        }

        FLOW.CHANGE_AP.string -> {
            onEvent(WifiNetworkEvent.OnBackToDeviceInfo)
        }

        else -> {
            onEvent(WifiNetworkEvent.OnBrew)
        }
    }
}

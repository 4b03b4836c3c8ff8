/*
 * Renders the pairing step that asks the user to plug in the machine, choosing an illustration and
 * a card icon from the machine type in PluginState. Every user action and analytics signal leaves
 * as a PluginEvent through onEvent, so the composable keeps no state of its own and does not
 * navigate by itself. On first composition it emits two tracking events, then lays out a top bar
 * and a square machine image, with a pairing card overlaid at the bottom.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin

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
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNPairingCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun MachinePluginScreen(
    state: PluginState,
    onEvent: (PluginEvent) -> Unit,
) {
    // This when has no else branch, so it must cover every IoTMachineType; a new machine type will
    // not compile until it gets an entry here and in the icon mapping below.
    val machinePluginImage =
        when (state.machineTypeProvider) {
            IoTMachineType.BaristaMachine -> R.drawable.barista_machine_plugin
            IoTMachineType.VertuoNextMachine -> R.drawable.vertuo_machine_plugin
            IoTMachineType.VMiniMachine -> R.drawable.ic_vertuo_up
        }

    // Barista shows the power-off icon on the card, while both Vertuo variants share the
    // brew-button icon.
    val iconMachineBrewButton =
        when (state.machineTypeProvider) {
            IoTMachineType.BaristaMachine -> NNIconImages.iconMachinePowerOff32
            IoTMachineType.VertuoNextMachine,
            IoTMachineType.VMiniMachine,
            -> NNIconImages.iconMachineBrewButton32
        }

    // on screen enter
    LaunchedEffect(Unit) {
        // Because it is keyed on Unit, each effect runs once when the screen enters composition
        // and is not relaunched by recomposition or state changes, so the screen view is tracked a
        // single time per entry.
        onEvent(PluginEvent.OnTrackScreenEvent)
    }
    // The onboarding funnel event is sent from its own effect, launched after the one above but in
    // a separate coroutine.
    LaunchedEffect(Unit) {
        onEvent(PluginEvent.OnTrackOnboardingFunnelEvent)
    }

    SetStatusBarColor(darkIcons = true)
    // The title comes from the generic name resource for the current machine type, so it changes
    // along with the state's machine type.
    val machineTypeName = stringResource(id = state.machineTypeProvider.getGenericMachineTypeNameRes())

    // The Box stacks its two Columns: the first lays out content from the top, and the second
    // fills the whole box and pushes the card to the bottom, drawing over the image when vertical
    // space is short.
    Box(
        modifier =
            Modifier
                .testTag(Screen.MACHINE_PLUGIN.route)
                .fillMaxSize()
                .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart,
    ) {
        // Only this column applies system-bar insets, which keeps the top bar clear of the status
        // and navigation bars.
        Column(
            modifier =
                Modifier
                    .windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            //Top bar
            NNTopAppBar(
                titleType = TopBarTitleType.LEFT_ALIGNED,
                title = machineTypeName,
                navigationIcon = {
                    NNIconButton(
                        icon = IconButton.ARROW_BACK,
                        contentDescription = "back",
                        onClick = { onEvent(PluginEvent.OnBack) },
                        type = IconButtonType.GHOST,
                    )
                },
            )

            //Image Machine
            Image(
                painter = painterResource(machinePluginImage),
                contentDescription = "plugin",
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(NNColors.backgroundSubtle.value, RoundedCornerShape(NNRadii.radiusSM.value)),
                contentScale = ContentScale.Fit,
            )
        }

        // Pairing card pinned to the bottom of the screen
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            // Continue is the only forward action, and the card's icon follows the machine-type
            // mapping chosen above.
            NNPairingCard(
                icon = iconMachineBrewButton,
                title = stringResource(id = R.string.addAppliance_setup_appliance_title),
                description = stringResource(id = R.string.addAppliance_setup_appliance_description),
                buttonText = stringResource(id = R.string.common_continue),
                onClick = { onEvent(PluginEvent.OnContinue) },
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MachinePluginScreenPreview() {
    // A Barista state previews the barista drawable with the power-off icon, and the empty lambda
    // ignores every event.
    val state =
        PluginState(
            machineTypeProvider = IoTMachineType.BaristaMachine,
        )
    MachinePluginScreen(state, {})
}

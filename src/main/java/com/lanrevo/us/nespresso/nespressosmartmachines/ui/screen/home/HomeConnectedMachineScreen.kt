/*
 * The home screen for the selected machine. It starts two pollings when a machine is selected and
 * stops them on leaving or switching machines, and it turns a successful cup-size tap into either
 * the news screen or the cup sizes. A Barista machine is handed to its own screen after those
 * effects are set up. Any other machine gets a tracking call, a status bar colour and a scrolling
 * column with the name, status text, picture, settings-update status and actions.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineImage
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isBaristaType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.ActionsList
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.HomeTopBar
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineBox
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.SettingsUpdateStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.toMachineStatusStringResource

/**
 * Home with the selected machine: its name, picture and state, read from the machine while the
 * screen shows, and what can be done with it. A Barista has its own screen.
 */
@Composable
fun HomeConnectedMachineScreen(
    state: HomeState,
    enabled: Boolean,
    onEvent: (HomeEvent) -> Unit,
) {
    // Wrapping onEvent this way lets onDispose call the latest handler rather than the one
    // captured when the effect started.
    val currentOnEvent = rememberUpdatedState(onEvent)
    // The machine is read from while it is shown, and no longer once home is left or another
    // machine is chosen.
    DisposableEffect(state.selectedMachine?.id) {
        // Switching from machine A to machine B first stops both pollings for A, then starts both
        // for B. The start and stop calls run in the same order.
        currentOnEvent.value(HomeEvent.StartIoTMachinePolling)
        currentOnEvent.value(HomeEvent.StartMachinePolling)
        onDispose {
            currentOnEvent.value(HomeEvent.StopIoTMachinePolling)
            currentOnEvent.value(HomeEvent.StopMachinePolling)
        }
    }
    // A cup size tap opens the news screen the first time, the cup sizes after.
    LaunchedEffect(state.coffeeVolumeClickState) {
        // The effect runs again only when the click state changes, so a second Success needs some
        // other state in between. States other than Success do nothing.
        if (state.coffeeVolumeClickState == CoffeeVolumeClickState.Success) {
            // The news shows only when it is flagged to show and not skipped; if either condition
            // fails, the tap goes straight to the cup sizes.
            if (state.shouldShowCoffeeVolumeNews && !state.skipCoffeeVolumeNews) {
                onEvent(HomeEvent.OnCoffeeVolumeNewsShow(state.selectedMachine?.imageUrl))
            } else {
                onEvent(HomeEvent.OnNavigateToCoffeeVolume)
            }
        }
    }

    // Because this check comes after the effects, polling and cup-size handling cover Barista
    // machines too. The early return skips the tracking and the layout below.
    if (state.selectedMachine.isBaristaType()) {
        BaristaHomeConnectedScreen(state = state, onEvent = onEvent, launchBaristaRecipes = enabled)
        return
    }

    // If the selection switches from a Barista to another machine, this effect enters composition
    // again and tracks the screen again.
    LaunchedEffect(Unit) {
        onEvent(HomeEvent.OnTrackHomeConnectedMachineScreen)
    }
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
    ) {
        HomeTopBar(onEvent = onEvent)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = NNSpacings.spacing05.value,
                    top = NNSpacings.spacing05.value,
                    end = NNSpacings.spacing05.value,
                    bottom = screenPadding,
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            MachineName(machine = state.selectedMachine)
            NNText(
                text = stringResource(state.machineStatus.toMachineStatusStringResource()),
                style = NNStyles.textMDRegular,
                color = NNColors.foregroundSubtle,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // The placeholder is built from the selected machine's type image.
            MachineBox(
                state = state,
                icon = NNIconImages.iconSymbolWifi32,
                placeholder = CoilImagePlaceholder(state.selectedMachine?.machineType.getMachineImage()),
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            SettingsUpdateStatus(state = state, onEvent = onEvent)
            // Cup sizes are listed only when the state enables the coffee volume feature.
            ActionsList(
                state = state,
                onEvent = onEvent,
                showCupsizes = state.isCoffeeVolumeEnabled,
            )
        }
    }
}

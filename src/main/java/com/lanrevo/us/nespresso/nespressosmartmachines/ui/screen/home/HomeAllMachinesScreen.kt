/*
 * Renders the machines from HomeState and reports every action as a HomeEvent; the caller's view
 * model does the work. On entering composition, the screen tracks itself and asks for a status
 * refresh, whose result returns through state. Each machine is one list item: a row with its name
 * and connectivity text (from the private textRes mapping), highlighted when it is the selected
 * machine, and a settings button under it. The bottom button tracks the funnel and then asks to
 * add a machine.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.ListRow
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNListRow
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineConnectivity
import com.lanrevo.us.nespresso.nespressosmartmachines.util.machineConnectivity
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName

/**
 * All the user's machines, each with its connection state; choosing one makes it the home
 * machine, its info opens its settings.
 */
@Composable
fun HomeAllMachinesScreen(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit,
) {
    // Keyed on Unit, so this runs once each time the screen enters composition, not on every state
    // change.
    LaunchedEffect(Unit) {
        onEvent(HomeEvent.OnTrackAllMachineListScreen)
        onEvent(HomeEvent.OnAllMachinesStatusUpdate)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
    ) {
        NNTopAppBar(
            title = stringResource(R.string.home_allMachines_title),
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.CLOSE,
                    contentDescription = "close",
                    onClick = { onEvent(HomeEvent.OnCloseClick) },
                )
            },
        )
        // weight(1f) gives the list the height left over, which keeps the add button at the
        // bottom.
        LazyColumn(modifier = Modifier.weight(1f)) {
            // A null machine list shows as an empty list.
            items(state.userMachines.orEmpty()) { machine ->
                NNListRow(
                    title = machine.getMachineName(),
                    content = ListRow.Content(AnnotatedString(stringResource(machine.machineConnectivity.textRes()))),
                    iconRight = NNIconImages.iconSymbolInformation24,
                    background = if (machine.id == state.selectedMachine?.id) ListRow.Background.Fill(NNColors.backgroundDefault) else null,
                    onClick = { onEvent(HomeEvent.OnMachineSelected(machine)) },
                )
                // The button is emitted inside the same item, so each machine's row and settings
                // button scroll together.
                NNTextButton(
                    text = stringResource(R.string.home_settings_title),
                    modifier = Modifier.fillMaxWidth(),
                    type = NNButtonType.OUTLINE,
                    onClick = { onEvent(HomeEvent.OnInfoClick(machine)) },
                )
            }
        }
        NNTextButton(
            text = stringResource(R.string.home_allMachines_button),
            modifier = Modifier.fillMaxWidth().padding(NNSpacings.spacing05.value),
            type = NNButtonType.PRIMARY,
            onClick = {
                onEvent(HomeEvent.OnTrackAddMachineFromListScreenFunnelEvent)
                onEvent(HomeEvent.OnAddMachine)
            },
        )
    }
}

/**
 * The when has no else branch, so a new MachineConnectivity value won't compile until it gets a
 * text.
 */
private fun MachineConnectivity.textRes(): Int = when (this) {
    MachineConnectivity.CONNECTED -> R.string.common_connected
    MachineConnectivity.STAND_BY -> R.string.common_standby
    MachineConnectivity.NOT_CONNECTED -> R.string.common_notConnected
    MachineConnectivity.NOT_PAIRED -> R.string.home_notPaired_card
}

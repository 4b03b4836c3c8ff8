/*
 * Shows the machine-scanning step of pairing and turns the state it is given into events.
 * MachineScanningScreen starts a scan once through onEvent and always draws
 * MachineScanningComponent as the backdrop. It then picks one outcome from ScanningState: an error
 * dialog for NoMachineFound or Error, or a one-shot event once machines are present.
 * ShowScanningErrorDialog passes each dialog's text, the state, the callback and the tracking
 * event on to MachineScanningErrorDialog. The screen keeps no state of its own, and every result
 * leaves through onEvent.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * The caller owns ScanningState and must feed updated state back in, because the branches below
 * react only to the state they are given.
 */
@Composable
fun MachineScanningScreen(
    state: ScanningState,
    onEvent: (ScanningEvent) -> Unit
) {
    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition.
    // The two tracking events reach onEvent before OnScan because all three calls run in order in
    // one coroutine.
    LaunchedEffect(Unit) {
        onEvent(ScanningEvent.OnTrackScanningScreenEvent)
        onEvent(ScanningEvent.OnTrackOnboardingScanningFunnelEvent)
        onEvent(ScanningEvent.OnScan)
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        MachineScanningComponent(state)
        // The status is checked before the machine list, so any machines in the state are ignored
        // while the status is NoMachineFound or Error.
        if (state.scanningStatus == ScanningStatus.NoMachineFound) {
            ShowScanningErrorDialog(
                title = stringResource(R.string.addAppliance_scan_error_noMachine_title),
                description = stringResource(R.string.addAppliance_scan_error_noMachine_description),
                state,
                onEvent,
                ScanningEvent.OnTrackNoMachinesScreenEvent
            )
        } else if (state.scanningStatus == ScanningStatus.Error) {
            ShowScanningErrorDialog(
                title = stringResource(R.string.addAppliance_scan_error_somethingWrong_title),
                description = stringResource(R.string.addAppliance_scan_error_somethingWrong_description),
                state,
                onEvent,
                ScanningEvent.OnTrackSomethingWentWrongScreenEvent
            )
        } else {
            // A null or empty list sends nothing, and the screen waits for a later state.
            if (!state.machines.isNullOrEmpty()) {
                if (state.machines.size == 1) {
                    // Only a single machine whose name and type are both non-empty completes the
                    // scan. For example, a machine with a name but an empty type leads to
                    // OnGenericError instead.
                    if (state.machines.first().name.isNotEmpty() && state.machines.first().type.isNotEmpty()) {
                        // Each of these effects fires once while its branch stays in composition.
                        // If the branch leaves composition and later comes back, the effect fires
                        // again.
                        LaunchedEffect(Unit) {
                            onEvent(
                                ScanningEvent.OnScanningCompleted(
                                    state.machines.first().name,
                                    state.machines.first().type
                                )
                            )
                        }
                    } else {
                        LaunchedEffect(Unit) { onEvent(ScanningEvent.OnGenericError) }
                    }
                } else {
                    // This branch is reached for two or more machines, since the null and empty
                    // cases were filtered out above.
                    LaunchedEffect(Unit) { onEvent(ScanningEvent.OnScanningMoreThanOne) }
                }
            }
        }
    }
}

/**
 * The preview passes a callback that does nothing, so the events launched on entry have no effect
 * here.
 */
@Preview(showBackground = true)
@Composable
fun MachineScanningScreenPreview() {
    MachineScanningScreen(
        state = ScanningState(),
        onEvent = {}
    )
}

/**
 * Draws the fixed scanning layout and reads the state only for the top bar title and the progress
 * spinner.
 */
@Composable
fun MachineScanningComponent(state: ScanningState) {
    BackHandler(enabled = false) { }
    SetStatusBarColor(darkIcons = true)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart
    ) {
        // The cropped pattern is drawn first, so it sits beneath the column and is anchored to the
        // bottom centre of the full screen.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            Image(
                painter = painterResource(id = R.drawable.scanning_pattern),
                contentDescription = "scanning",
                contentScale = ContentScale.Crop
            )
        }
        // Only this column takes the system bar insets. The background and pattern still reach
        // under the bars, while the text and the top bar stay clear of them.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title string resource is resolved from the state's machineTypeProvider rather
            // than from a fixed resource.
            NNTopAppBar(
                title = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
                titleType = TopBarTitleType.DEFAULT
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = NNSpacings.spacing05.value,
                        vertical = NNSpacings.spacing07.value
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Atom: Logo
                Image(
                    painter = painterResource(id = R.drawable.ic_logotypes_nespresso_nespresso_monogram_dark),
                    contentDescription = "",
                    modifier = Modifier.size(NNSpacings.spacing09.value)
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                // Atom: Title
                NNText(
                    stringResource(R.string.addAppliance_scan_title),
                    NNStyles.heading2XLBold
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                // Atom: Description
                NNText(
                    stringResource(R.string.addAppliance_scan_description_vertuo),
                    NNStyles.textMDRegular
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                // The spinner shows only while isScanning is true; otherwise nothing follows the
                // last spacer.
                if (state.isScanning) NNCircularProgressIndicator(
                    size = NNCircularProgressIndicatorSize.LARGE,
                    color = NNColors.foregroundDefault
                )
            }
        }
    }
}

/**
 * Forwards to MachineScanningErrorDialog, passing description as subtitle and event as
 * onTrackEvent. Both callers in this file supply the title and description explicitly.
 */
@Composable
fun ShowScanningErrorDialog(
    title: String = "",
    description: String = "",
    state: ScanningState,
    onEvent: (ScanningEvent) -> Unit,
    event: ScanningEvent
) {
    MachineScanningErrorDialog(
        title = title,
        subtitle = description,
        state = state,
        onEvent = onEvent,
        onTrackEvent = event
    )
}

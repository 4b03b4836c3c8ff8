/*
 * Builds the settings screen for one machine as a Compose layout and reports every user action as
 * a SettingsEvent through the onEvent callback, so the screen holds no state of its own. On first
 * composition it sends a fixed sequence of start-up events. After that it draws rows from
 * SettingsState: which rows appear depends on the machine type, the loop value and the IoT machine
 * type. Two helpers keep small decisions out of the layout: one picks the corner shape of the
 * device info row from the rows around it, and the other sends the device info event only when the
 * screen is resumed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isBaristaType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName

@Composable
fun SettingsScreen(
    state: SettingsState,
    machineId: String,
    onEvent: (SettingsEvent) -> Unit,
) {
    // The machine software entry is shown for newer loop values and for Vertuo Up machines
    val isLoopGreaterThanOlder = state.loopValue > "-1" || state.machine.isVertuoUpType()

    // Keyed on Unit, so the block runs once when the screen enters composition, and a later change
    // of machineId does not run it again. The order matters: state is reset first, then loaded for
    // machineId, and only then is the screen view tracked.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnResetStates)
        onEvent(SettingsEvent.OnInit(machineId))
        onEvent(SettingsEvent.OnTrackSettingsScreenEvent)
    }

    // Asks for dark status bar icons, which suit the light subtle background painted below.
    SetStatusBarColor(darkIcons = true)

    Box(
        modifier = Modifier,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(NNColors.backgroundSubtle.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back arrow only reports OnBack, and the caller decides where to navigate.
            NNTopAppBar(
                titleType = TopBarTitleType.DEFAULT,
                title = stringResource(id = R.string.home_settings_title),
                navigationIcon = {
                    NNIconButton(
                        type = IconButtonType.GHOST,
                        icon = IconButton.ARROW_BACK,
                        contentDescription = "back",
                    ) {
                        onEvent(SettingsEvent.OnBack)
                    }
                },
            )

            // Navigation bar insets are applied before the padding, so the rows stay clear of the
            // system navigation bar on edge-to-edge layouts.
            Column(
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxSize()
                    .padding(
                        horizontal = NNSpacings.spacing05.value,
                        vertical = NNSpacings.spacing06.value
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The rows inside this rounded card are drawn with matching shapes: the first row
                // rounds its top corners, the last rounds its bottom corners, and a middle row
                // stays square.
                Column(
                    modifier = Modifier
                        .background(
                            NNColors.foregroundLight.value,
                            RoundedCornerShape(NNRadii.radiusMD.value)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // For Barista-type machines the device name row is left out, so device info
                    // becomes the first row in the card.
                    if (!state.machine.isBaristaType()) {
                        NNListItem(
                            modifier = Modifier.background(NNColors.foregroundLight.value),
                            text = stringResource(id = R.string.settings_home_deviceName_title),
                            secondaryText = state.machine.getMachineName(),
                            shape = NNShape.RoundTopCornersRectangle().value,
                            trailingIcon = NNIconImages.iconSymbolEdit24,
                            onActionClick = {
                                onEvent(SettingsEvent.OnDeviceNameEdit)
                            },
                        )
                    }
                    // Read here in the composable body, because a CompositionLocal cannot be read
                    // inside the plain onActionClick lambda that uses it.
                    val lifecycleOwner = LocalLifecycleOwner.current

                    // The shape depends on which rows sit next to it, so it comes from
                    // chooseDeviceInfoShape and not a fixed value.
                    NNListItem(
                        modifier = Modifier.background(NNColors.foregroundLight.value),
                        text = stringResource(id = R.string.settings_home_deviceInfo_title),
                        shape = chooseDeviceInfoShape(
                            isLoopGreaterThanOlder, state.ioTMachineType == IoTMachineType.BaristaMachine
                        ),
                        trailingIcon = NNIconImages.iconSymbolChevronRight24,
                        onActionClick = {
                            openDeviceInfoIfResumed(lifecycleOwner.lifecycle.currentState, onEvent)
                        },
                    )

                    // When this row is shown it is always last in the card, so it rounds only its
                    // bottom corners.
                    if (isLoopGreaterThanOlder) {
                        NNListItem(
                            modifier = Modifier.background(NNColors.foregroundLight.value),
                            text = stringResource(id = R.string.settings_home_machineSoftware_title),
                            shape = NNShape.RoundBottomCornersRectangle().value,
                            trailingIcon = NNIconImages.iconSymbolChevronRight24,
                            onActionClick = {
                                onEvent(SettingsEvent.OnMachineSoftware)
                            },
                        )
                    }
                }

                // Both spacers stay even when the reset row is hidden, so for machines that are
                // not Vertuo Up the gap before the remove card is doubled.
                Spacer(Modifier.height(NNSpacings.spacing05.value))

                // This row sits alone with all corners rounded, and it is shown only for Vertuo Up
                // machines.
                if (state.machine.isVertuoUpType()) {
                    NNListItem(
                        modifier = Modifier.background(NNColors.foregroundLight.value),
                        text = stringResource(id = R.string.settings_home_resetSettings_title),
                        shape = NNShape.RoundCornerRectangle().value,
                        onActionClick = {
                            onEvent(SettingsEvent.OnSoftReset)
                        },
                    )
                }

                Spacer(Modifier.height(NNSpacings.spacing05.value))

                Column(
                    modifier = Modifier
                        .background(
                            NNColors.foregroundLight.value,
                            RoundedCornerShape(NNRadii.radiusMD.value)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Removing the machine is placed in its own card, apart from the other
                    // settings.
                    NNListItem(
                        modifier = Modifier.background(NNColors.foregroundLight.value),
                        text = stringResource(id = R.string.settings_home_removeAndReset_title),
                        shape = NNShape.RoundCornerRectangle().value,
                        trailingIcon = NNIconImages.iconSymbolRemove24,
                        onActionClick = {
                            onEvent(SettingsEvent.OnRemoveFromAccount)
                        },
                    )
                }
            }
        }
    }
}

/**
 * The when branches are checked in order, so the first true condition decides the shape. With the
 * software row below it, device info is a middle row and stays square, even on a Barista machine.
 * Without that row, a Barista machine gets all four corners rounded, like a lone row. In every
 * other case it is the last row and rounds only its bottom corners.
 */
internal fun chooseDeviceInfoShape(
    isLoopGreaterThanOlder: Boolean,
    isBaristaMachine: Boolean,
) = when {
    isLoopGreaterThanOlder -> NNShape.SquareCornerRectangle.value
    isBaristaMachine -> NNShape.RoundCornerRectangle().value
    else -> NNShape.RoundBottomCornersRectangle().value
}

// Ignores clicks while the screen is not resumed
internal fun openDeviceInfoIfResumed(
    currentState: Lifecycle.State,
    onEvent: (SettingsEvent) -> Unit,
) {
    // RESUMED is the highest Lifecycle.State, so this check passes only while the screen is fully
    // resumed. A click arriving while the state is STARTED, for example during a transition, sends
    // nothing.
    if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        onEvent(SettingsEvent.OnDeviceInfo)
    }
}

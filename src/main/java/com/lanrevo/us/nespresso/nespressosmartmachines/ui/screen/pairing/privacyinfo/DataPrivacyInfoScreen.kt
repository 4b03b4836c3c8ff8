package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconConfig
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNGhostButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getBluetoothAdapter
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.checkPermissionsGranted
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.getBluetoothPermissions
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.getLocationPermissions
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.handleBluetoothAndLocationPermissions

/**
 * Renders the data-privacy consent step and reports every user action and analytics point through
 * onEvent, keeping no decision state of its own beyond scroll and permission flags. The confirm
 * button stays disabled until the scrolling text has been seen to its end, and its click path then
 * branches on state.ioTMachineType.
 */
@Composable
fun DataPrivacyInfoScreen(state: DataPrivacyState, onEvent: (DataPrivacyEvent) -> Unit) {
    BackHandler(enabled = false) { }
    SetStatusBarColor(true)

    val scrollState = rememberScrollState()
    // A one-way latch. It starts false and is only ever set to true, unlike isScrolledToEnd, which
    // turns false again when the user scrolls back up.
    val scrolledToEnd = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Both permission flags live in remembered state, but their values are overwritten on each
    // recomposition, so they hold the grant status as of the latest composition.
    val isBluetoothPermissionGranted = remember { mutableStateOf(false) }
    val isLocationPermissionGranted = remember { mutableStateOf(false) }
    val bluetoothAdapter = getBluetoothAdapter(context)
    val bluetoothPermissions = getBluetoothPermissions()
    val locationPermissions = getLocationPermissions()
    // The confirm click lambda reads these flags when it runs, so a permission granted or revoked
    // after the last recomposition is not seen until the screen recomposes.
    isBluetoothPermissionGranted.value = checkPermissionsGranted(context, bluetoothPermissions)
    isLocationPermissionGranted.value = checkPermissionsGranted(context, locationPermissions)
    // derivedStateOf only notifies readers when the boolean result changes, not on every scroll
    // pixel. A maxValue of 0 means the content fits without scrolling, so the button unlocks at
    // once. For example, with maxValue 600, a value of 599 gives false and 600 gives true.
    val isScrolledToEnd = remember {
        derivedStateOf {
            scrollState.maxValue == 0 || scrollState.value >= scrollState.maxValue
        }
    }
    // Once the end has been reached, the confirm button stays enabled.
    if (isScrolledToEnd.value) {
        scrolledToEnd.value = true
    }

    // The Unit key makes this run once per entry into composition rather than on every
    // recomposition. The screen event is therefore tracked again only if the screen leaves and
    // re-enters the composition.
    LaunchedEffect(Unit) {
        onEvent(DataPrivacyEvent.OnTrackScreenEvent)
    }

    // The outer column is inset from the system bars and fills the screen with a top-to-bottom
    // gradient behind both the scrolling text and the pinned buttons.
    Column(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    listOf(Color(0xFFF6F6F6), Color(0xFFF4EFE7))
                )
            )
    ) {
        // weight(1f) gives the scrolling area all height left after the button column, which keeps
        // the buttons pinned at the bottom. Padding comes after verticalScroll, so it lies inside
        // the scrolled content and counts toward scrollState.maxValue.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(horizontal = 24.dp, vertical = 16.dp)
        ) {
            NNText(
                text = stringResource(id = R.string.addAppliance_dataPrivacy_title),
                style = NNStyles.heading2XLBold,
                textAlign = TextAlign.Left
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNText(
                text = stringResource(id = R.string.addAppliance_dataPrivacy_description),
                style = NNStyles.textSMBold,
                textAlign = TextAlign.Left
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // The three data-category cards sit between the description and the collection
            // paragraphs, so the user must scroll past all of them to unlock the button.
            PrivacyInfoCard()
            Spacer(modifier = Modifier.height(20.dp))
            NNText(
                text = stringResource(id = R.string.dataPrivacy_collectInfo_p1),
                style = NNStyles.textSMRegular,
                textAlign = TextAlign.Left
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNText(
                text = stringResource(id = R.string.dataPrivacy_collectInfo_p2),
                style = NNStyles.textSMRegular,
                textAlign = TextAlign.Left
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNText(
                text = stringResource(id = R.string.dataPrivacy_collectInfo_p3),
                style = NNStyles.textSMRegular,
                textAlign = TextAlign.Left
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The funnel event is sent before any branching, so it fires on every enabled click,
            // whatever the machine type or permission outcome.
            NNTextButton(
                text = stringResource(id = R.string.dataPrivacy_confirm_button),
                type = NNButtonType.SECONDARY,
                state = if (scrolledToEnd.value) NNButtonState.DEFAULT
                else NNButtonState.DISABLED,
                onClick = {
                    onEvent(DataPrivacyEvent.OnTrackOnboardingFunnelEvent)
                    if (state.ioTMachineType == IoTMachineType.BaristaMachine) {
                        // The adapter, both flags and three callbacks are passed in. Which of
                        // OnBluetoothOff, OnBluetoothOn or OnPermissionsMissing is sent is decided
                        // inside handleBluetoothAndLocationPermissions.
                        handleBluetoothAndLocationPermissions(
                            bluetoothAdapter,
                            isBluetoothPermissionGranted.value,
                            isLocationPermissionGranted.value,
                            { onEvent(DataPrivacyEvent.OnBluetoothOff) },
                            { onEvent(DataPrivacyEvent.OnBluetoothOn) },
                            { onEvent(DataPrivacyEvent.OnPermissionsMissing) }
                        )
                    } else {
                        // Machine types other than BaristaMachine skip the Bluetooth and location
                        // checks and accept directly.
                        onEvent(DataPrivacyEvent.OnAcceptClick)
                    }
                }
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The back-to-menu action is never gated by scrolling, so the user can decline at any
            // time.
            NNGhostButton(
                text = stringResource(id = R.string.common_backTo_menu),
                onClickAction = {
                    onEvent(DataPrivacyEvent.OnDeclineClick)
                }
            )
        }
    }
}

/**
 * Lists three fixed categories in order: device info, consumption and machine events. Each is
 * separated by spacing05, and no modifier is exposed to callers.
 */
@Composable
fun PrivacyInfoCard() {
    Column(modifier = Modifier) {
        PrivacyInfoItem(
            image = NNIconImages.iconMachineMachineTechnologyVl32,
            title = stringResource(id = R.string.dataPrivacy_deviceInfo_title),
            description = stringResource(id = R.string.dataPrivacy_deviceInfo_descrption)
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        PrivacyInfoItem(
            image = NNIconImages.iconCoffeeCapsuleEspressoVl32,
            title = stringResource(id = R.string.dataPrivacy_consumption_title),
            description = stringResource(id = R.string.dataPrivacy_consumption_description)
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        PrivacyInfoItem(
            image = NNIconImages.iconSymbolStatusError32,
            title = stringResource(id = R.string.dataPrivacy_machineEvent_title),
            description = stringResource(id = R.string.dataPrivacy_machineEvent_description)
        )
    }
}

/**
 * Draws one category as a rounded, light-filled box with an icon-and-title row above a
 * description. The background is applied before the padding, so the 16dp padding falls inside the
 * coloured shape.
 */
@Composable
fun PrivacyInfoItem(image: NNIconImage, title: String, description: String) {
    Column(
        modifier = Modifier
            .background(NNColors.foregroundLight.value, NNShape.RoundCornerRectangle(NNRadii.radiusMD).value)
            .padding(16.dp)
    ) {
        // Centring vertically lines up the 24dp icon with a single-line title. A title that wraps
        // is centred against the icon instead.
        Row(verticalAlignment = Alignment.CenterVertically) {
            NNIcon(
                image = image,
                config = NNIconConfig(),
                modifier = Modifier.size(24.dp)
            )
            Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))
            NNText(
                text = title,
                style = NNStyles.textSMBold,
                textAlign = TextAlign.Left
            )
        }
        // The title-to-description gap uses spacing03, the same token as the icon-to-title gap, so
        // the spacing inside each card stays consistent.
        Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        NNText(
            text = description,
            style = NNStyles.textSMMedium,
            textAlign = TextAlign.Left
        )
    }
}

/*
 * Draws the add-machine screen from AddMachineState and turns every user action into an
 * AddMachineEvent passed to onEvent. The only local state is the permission launcher and the
 * scroll position. Tapping a card sends that card's event. A card flagged for a Bluetooth check
 * also sends an event that describes the phone's permissions and adapter, unless the data privacy
 * screen is shown. The scan button scans at once when camera permission is held; otherwise it asks
 * for permission, and a refusal is reported as OnCameraPermissionRejected.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getBluetoothAdapter

/**
 * The machine families to add, each a card, and the QR code scan of the machine's label, which
 * needs the camera.
 */
@Composable
fun AddMachineScreen(state: AddMachineState, onEvent: (AddMachineEvent) -> Unit) {
    val context = LocalContext.current
    // Keyed on Unit, so both tracking events are sent once when the screen enters composition, not
    // on each recomposition.
    LaunchedEffect(Unit) {
        onEvent(AddMachineEvent.OnTrackScreenEvent)
        onEvent(AddMachineEvent.OnTrackOnboardingFunnelEvent)
    }
    // The launcher is remembered across recompositions. Its callback maps the user's answer to the
    // scan event or the rejection event, so scanning starts straight after a grant.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onEvent(if (granted) AddMachineEvent.OnScanMachine else AddMachineEvent.OnCameraPermissionRejected)
    }
    SetStatusBarColor(darkIcons = true)
    // Shown only while the state flag is set. Cancel and dismissing outside the dialog send the
    // same cancel event, and the settings button passes the context along with its event.
    if (state.showCameraAccessDialog) {
        NNDialog(
            title = stringResource(R.string.addAppliance_cameraPermission_needed_dialog_title),
            description = stringResource(R.string.addAppliance_cameraPermission_needed_dialog_subtitle),
            primaryCTA = PrimaryCTABundle(
                text = stringResource(R.string.common_go_settings),
                onClickAction = { onEvent(AddMachineEvent.OnCameraAccessDialogSettings(context)) }
            ),
            secondaryCTA = SecondaryCTABundle(
                text = stringResource(R.string.common_cancel),
                onClickAction = { onEvent(AddMachineEvent.OnCameraAccessDialogCancel) }
            ),
            onDismissRequest = { onEvent(AddMachineEvent.OnCameraAccessDialogCancel) }
        )
    }
    // The test tag uses the route so UI tests can find this screen, and the system bar insets keep
    // the content clear of the status and navigation bars.
    Column(
        modifier = Modifier
            .testTag(Screen.ADD_MACHINE.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
    ) {
        NNTopAppBar(
            title = stringResource(R.string.addAppliance_selectAppliance_navTitle),
            titleType = TopBarTitleType.LEFT_ALIGNED,
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(AddMachineEvent.OnBack) }
                )
            }
        )
        // Only this inner column scrolls, so the top bar stays fixed while a long card list moves
        // under it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top
        ) {
            NNText(text = stringResource(R.string.addAppliance_selectAppliance_title), style = NNStyles.heading2XLBold)
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            NNText(text = stringResource(R.string.addAppliance_selectAppliance_description), style = NNStyles.textMDRegular)
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // Cards appear in the order state.machineCards holds them, each followed by a
            // spacing05 gap. An empty list leaves only the texts and the scan button.
            state.machineCards.forEach { card ->
                MachineCardItem(card) {
                    onEvent(card.event)
                    // A card that skips the instructions checks the phone's Bluetooth itself.
                    if (card.requiresBluetoothCheck && !state.showDataPrivacyScreen) {
                        // Bluetooth is read from the phone at tap time rather than held in state,
                        // so a change made in system settings is seen on the next tap.
                        onEvent(bluetoothEvent(context))
                    }
                }
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            }
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // For example, if the camera is already allowed, a tap sends OnScanMachine at once. On
            // first use it opens the system prompt, and the launcher callback picks the event
            // instead.
            NNTextButton(
                text = stringResource(R.string.addAppliance_selectAppliance_button),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                onClick = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        onEvent(AddMachineEvent.OnScanMachine)
                    } else {
                        cameraPermission.launch(Manifest.permission.CAMERA)
                    }
                }
            )
        }
    }
}

/**
 * One tappable card showing the icon, title and description named by the card's resource ids. The
 * icon has a null content description.
 */
@Composable
private fun MachineCardItem(card: MachineCard, onClick: () -> Unit) {
    // Background comes before clickable, which comes before padding, so the whole rounded card,
    // padding included, takes the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NNColors.foregroundLight.value, RoundedCornerShape(NNRadii.radiusMD.value))
            .clickable(onClick = onClick)
            .padding(NNSpacings.spacing05.value),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(card.iconRes),
            contentDescription = null,
            modifier = Modifier.size(NNSpacings.spacing10.value)
        )
        Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
        Column {
            NNText(text = stringResource(card.titleRes), style = NNStyles.headingMDMedium)
            NNText(text = stringResource(card.descriptionRes), style = NNStyles.textSMRegular)
        }
    }
}

/** Bluetooth permissions missing, Bluetooth off or on, as the phone is now. */
private fun bluetoothEvent(context: android.content.Context): AddMachineEvent {
    // From Android 12 (S), Bluetooth scanning and connecting need the runtime SCAN and CONNECT
    // permissions; older versions ask for fine location instead.
    val permissions = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    val adapter = getBluetoothAdapter(context)
    // Branches are tried in order, so missing permission wins over adapter state. For example, on
    // S with SCAN granted but CONNECT denied, the result is OnPermissionsMissing even when
    // Bluetooth is off.
    return when {
        permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED } ->
            AddMachineEvent.OnPermissionsMissing
        adapter != null && !adapter.isEnabled -> AddMachineEvent.OnBluetoothOff
        else -> AddMachineEvent.OnBluetoothOn
    }
}

/*
 * Renders the selected machine's details from SettingsState and sends every user action and
 * lifecycle step to the view model as a SettingsEvent. On first composition the screen records its
 * display, hands the view model the machine id and, when any of the three trigger flags is set,
 * starts a reconnect. The local connect helper checks Bluetooth permissions first and then whether
 * the adapter is on, and only then sends the requested event. Tapping the Wi-Fi row sets a local
 * flag and connects. Once the view model reports PairingStatus.Success, the flag opens the
 * machine's Wi-Fi settings in the change flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isBaristaType
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getBluetoothAdapter
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.checkPermissionsGranted
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.getBluetoothPermissions

/**
 * The machine's details: name, model, serial number, the software versions (read from the machine
 * over Bluetooth when the screen is asked to connect), its Wi-Fi network and its address.
 */
@Composable
fun SettingsDeviceInfoScreen(
    machineId: String?,
    triggerMachineUpdate: Boolean,
    triggerPermissionsUpdate: Boolean,
    shouldAutoConnect: Boolean,
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit,
) {
    // The context is needed for the permission check and the Bluetooth adapter lookup in connect.
    val context = LocalContext.current
    // Connects to the machine through [event] once Bluetooth is on and permitted; asks for them first otherwise.
    fun connect(flow: String?, event: SettingsEvent) {
        // The name may still be null here; it is only filled once the view model has paired with
        // the machine.
        val name = state.machinePairingName
        val adapter = getBluetoothAdapter(context)
        when {
            // Permissions are checked before the adapter, so when both are missing the user is
            // asked for permissions first.
            !checkPermissionsGranted(context, getBluetoothPermissions()) -> onEvent(SettingsEvent.OnPermissionsMissing(flow, name))
            // A null adapter fails this test like a disabled one, so a device without Bluetooth is
            // sent down the Bluetooth-off path.
            adapter?.isEnabled != true -> onEvent(SettingsEvent.OnBTOff(flow, name))
            else -> onEvent(event)
        }
    }
    // The Unit key makes this run once per entry into composition. Later changes to the trigger
    // flags or the machine id do not run it again.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackSettingsDeviceInfoScreenEvent)
        // A null or empty id skips OnInit, so the view model keeps whichever machine it already
        // had selected.
        if (!machineId.isNullOrEmpty()) onEvent(SettingsEvent.OnInit(machineId))
        // Any one of the three flags is enough. The connection goes through the permission and
        // Bluetooth checks under the reconnect flow before the firmware versions are read.
        if (shouldAutoConnect || triggerMachineUpdate || triggerPermissionsUpdate) {
            connect(FLOW.RECONNECT.string, SettingsEvent.OnTriggerMachineUpdate)
        }
    }
    if (state.isConnectingToMachine) NNLoaderDialog(stringResource(R.string.common_connectingToMachine))
    // The Wi-Fi network row was tapped: once connected to the machine, its Wi-Fi list in the change flow.
    var changeWiFi by remember { mutableStateOf(false) }
    // Both conditions must hold. If the connection fails, the flag stays set, so a later
    // successful connection on this screen still opens the Wi-Fi list.
    if (changeWiFi && state.pairingStatus == PairingStatus.Success) {
        // The flag is cleared before navigating, so the branch leaves composition and the effect
        // cannot fire twice for one tap.
        LaunchedEffect(Unit) {
            changeWiFi = false
            onEvent(SettingsEvent.OnNavigateToWifiSettings(state.machinePairingName, FLOW.CHANGE_AP.string))
        }
    }

    val machine = state.machine
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.SETTINGS_DEVICE_INFO.route),
    ) {
        NNTopAppBar(
            title = stringResource(R.string.settings_home_deviceInfo_title),
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(SettingsEvent.OnBack) },
                )
            },
        )
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
        ) {
            InfoRow(R.string.settings_deviceInfo_machine_title, machine.getMachineName())
            InfoRow(R.string.settings_deviceInfo_model_title, machine?.name)
            InfoRow(R.string.settings_deviceInfo_serialNumber_title, machine?.serialNumber)
            InfoRow(R.string.settings_deviceInfo_machineSoftware_title, state.machineSoftwareVersion)
            // A null machine compares as null, not false, so the Wi-Fi row is hidden until a
            // machine is loaded and whenever isBaristaType() is true.
            if (machine?.isBaristaType() == false) {
                // Each network that is not null goes on its own line. With both null the text is
                // empty, but the row still shows because it is clickable.
                InfoRow(R.string.settings_deviceInfo_wifiNetwork_title, listOfNotNull(machine.wiFiName, state.lastConnectedToWifiNetwork).joinToString("\n")) {
                    // The flag is set before connecting so the pairing-success branch above can
                    // pick it up. If connect is diverted to permissions or Bluetooth-off, the flag
                    // stays set.
                    changeWiFi = true
                    connect(FLOW.CHANGE_AP.string, SettingsEvent.OnChangeWiFi(state.machinePairingName.orEmpty()))
                }
            }
            InfoRow(R.string.settings_deviceInfo_macAddress_title, machine?.macAddress)
        }
    }
}

@Composable
private fun InfoRow(title: Int, value: String?, onClick: (() -> Unit)? = null) {
    // Empty rows are dropped unless they have a click action, so actionable rows always show even
    // without a value.
    if (value.isNullOrEmpty() && onClick == null) return
    NNListItem(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(title),
        secondaryText = value,
        textAlign = TextAlign.Start,
        shape = NNShape.RoundCornerRectangle().value,
        clickable = onClick != null,
        onActionClick = { onClick?.invoke() },
    )
}

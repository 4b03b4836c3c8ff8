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
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackSettingsDeviceInfoScreenEvent)
        if (!machineId.isNullOrEmpty()) onEvent(SettingsEvent.OnInit(machineId))
        if (shouldAutoConnect || triggerMachineUpdate || triggerPermissionsUpdate) {
            val name = state.machinePairingName
            val flow = FLOW.RECONNECT.string
            val adapter = getBluetoothAdapter(context)
            when {
                !checkPermissionsGranted(context, getBluetoothPermissions()) -> onEvent(SettingsEvent.OnPermissionsMissing(flow, name))
                adapter?.isEnabled != true -> onEvent(SettingsEvent.OnBTOff(flow, name))
                else -> onEvent(SettingsEvent.OnTriggerMachineUpdate)
            }
        }
    }
    if (state.isConnectingToMachine) NNLoaderDialog(stringResource(R.string.common_connectingToMachine))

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
            machine?.wiFiName?.let { wifi ->
                InfoRow(R.string.settings_deviceInfo_wifiNetwork_title, listOfNotNull(wifi, state.lastConnectedToWifiNetwork).joinToString("\n"))
            }
            InfoRow(R.string.settings_deviceInfo_macAddress_title, machine?.macAddress)
        }
    }
}

@Composable
private fun InfoRow(title: Int, value: String?) {
    if (value.isNullOrEmpty()) return
    NNListItem(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(title),
        secondaryText = value,
        textAlign = TextAlign.Start,
        shape = NNShape.RoundCornerRectangle().value,
        clickable = false,
        onActionClick = {},
    )
}

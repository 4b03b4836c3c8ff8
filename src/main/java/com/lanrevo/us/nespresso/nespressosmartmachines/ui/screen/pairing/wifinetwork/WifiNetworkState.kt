/*
 * Holds the whole screen state for choosing and joining a Wi-Fi network while pairing a machine,
 * as one immutable value. Every property has a default, so the no-argument constructor gives the
 * starting state. The generated copy() replaces only the properties it names and keeps the rest.
 * The state covers scan results, manual network entry with a security protocol, DHCP or static IP
 * settings and the password step. It also tracks the progress and errors of setting Wi-Fi,
 * creating the machine and updating it. Because the generated equals() compares every property,
 * two states with the same values are equal.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse
import com.lanrevo.us.nespresso.iot.model.IoTConfigurationType
import com.lanrevo.us.nespresso.iot.model.IoTErrorMessage
import com.lanrevo.us.nespresso.iot.model.IoTIPConfiguration
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSecurity
import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult
import com.lanrevo.us.nespresso.iot.model.WiFiStatus
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ErrorBannerState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.TextFieldState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.UpdateMachineStatus

/**
 * Several values come in pairs that this class does not link. wifiListState and wifiListShownState
 * are separate lists, both nullable and starting empty, so null and empty stay distinct cases.
 * selectedIpConfigurationTypeTemporary and selectedIpConfigurationType both start at DHCP and can
 * change independently. wifiProtocolList starts as every IoTWiFiSecurity entry in declaration
 * order, with no protocol selected. ipConfiguration starts with the same address string in all
 * five fields, while the five matching text field states start with empty text, so the two start
 * out different. Errors are kept in a separate field for each step rather than in one shared
 * field.
 */
data class WifiNetworkState(
    val errorCode: String? = null,
    val flowType: String? = null,
    val machineTypeProvider: IoTMachineType = IoTMachineType.VertuoNextMachine,
    val showLostConnectivityAlert: Boolean = false,
    val showEmptyWifiList: Boolean = false,
    val alreadyPairedUserMachine: UserMachine? = null,
    val machineImageUrl: String? = null,
    val updateUserMachineStatus: UpdateMachineStatus = UpdateMachineStatus.Idle,
    val updateMachineFirstConnectionStatus: UpdateMachineFirstConnectionStatus = UpdateMachineFirstConnectionStatus.Idle,
    val updateUserMachineError: String? = null,
    val updateUserMachineFirstConnectionError: String? = null,
    val machineWithOrigin: MachineWithOriginResponse? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isShowMoreState: Boolean = false,
    val wifiListState: List<IoTWifiScanResult>? = emptyList(),
    val isSuccessAndWifiListEmpty: Boolean = false,
    val wifiListShownState: List<IoTWifiScanResult>? = emptyList(),
    val selectedWiFi: IoTWifiScanResult? = null,
    val machineName: String? = null,
    val showWifiListExitDialog: Boolean = false,
    val wifiProtocolList: List<IoTWiFiSecurity> = IoTWiFiSecurity.entries.toList(),
    val selectedWifiProtocol: IoTWiFiSecurity? = null,
    val continueManuallyButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val wifiNetworkFieldState: TextFieldState = TextFieldState("",false,null, true),
    val selectedIpConfigurationTypeTemporary: IoTConfigurationType? = IoTConfigurationType.DHCP,
    val selectedIpConfigurationType: IoTConfigurationType? = IoTConfigurationType.DHCP,
    val applyIPConfigButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val showStatic: Boolean = false,
    val ipConfiguration: IoTIPConfiguration = IoTIPConfiguration("255.255.255.255", "255.255.255.255", "255.255.255.255", "255.255.255.255", "255.255.255.255"),
    val ipAddressFieldState: TextFieldState = TextFieldState("",false),
    val gatewayIpFieldState: TextFieldState = TextFieldState("",false),
    val subnetMaskFieldState: TextFieldState = TextFieldState("",false),
    val primaryDnsFieldState: TextFieldState = TextFieldState("",false),
    val secondaryDnsFieldState: TextFieldState = TextFieldState("",false),
    val continueSetPasswordButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val passwordFieldState: TextFieldState = TextFieldState("",false,null, true),
    val errorBannerState: ErrorBannerState = ErrorBannerState(),
    val isWifiSet: Boolean = false,
    val wifiSetError: IoTErrorMessage? = null,
    val wifiGetError: IoTErrorMessage? = null,
    val machineConnectingError: String? = null,
    val wifiStatus: WiFiStatus = WiFiStatus.UNKNOWN,
    val showMachineConnectingExitDialog: Boolean = false,
    val machineCreated: Boolean = false,
    val createdMachineError: String? = null,
    val isTimeoutReached: Boolean = false
)

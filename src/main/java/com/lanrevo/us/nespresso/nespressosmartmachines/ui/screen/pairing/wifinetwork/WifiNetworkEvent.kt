/*
 * Defines a closed hierarchy of event values for the Wi-Fi network pairing screens. Each event is
 * either a payload-free data object or a data class that carries the typed input it reports. The
 * inputs include text, flags, security and IP settings, scan results and error codes. Because the
 * hierarchy is sealed, a `when` expression over WifiNetworkEvent can cover every case without an
 * else branch. Adding a subclass then makes each such expression fail to compile until the new
 * case is handled.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import com.lanrevo.us.nespresso.iot.model.IoTConfigurationType
import com.lanrevo.us.nespresso.iot.model.IoTIPConfiguration
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSecurity
import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult

/**
 * Subclasses of a sealed class must be declared in the same package and module. Every subclass
 * here is nested, so this body lists the complete set of cases.
 */
sealed class WifiNetworkEvent {
    /**
     * machineName may be null. Data-class equality compares both properties, so OnGetMachine("A",
     * false) equals another OnGetMachine("A", false) but not OnGetMachine("A", true).
     */
    data class OnGetMachine(val machineName: String?, val isFromChangeAP: Boolean) : WifiNetworkEvent()
    data class OnWifiProtocolSelect(val wifiProtocol: IoTWiFiSecurity) : WifiNetworkEvent()
    /**
     * A data object has exactly one instance, and its generated toString returns the bare name,
     * such as "OnGetWiFiNetworks". Emitting it twice yields two equal values.
     */
    data object OnGetWiFiNetworks : WifiNetworkEvent()
    data object OnWifiSelect : WifiNetworkEvent()
    data object OnContinue : WifiNetworkEvent()
    data object OnAdvancedIPConfiguration : WifiNetworkEvent()
    data object OnWrongPassword : WifiNetworkEvent()
    data object OnTrackManualWifiFunnelEvent : WifiNetworkEvent()
    data object OnTrackManualWifiScreenEvent : WifiNetworkEvent()
    data object OnTrackOnboardingConnectedScreenEvent : WifiNetworkEvent()
    data object OnTrackOnboardingConnectedFunnelEvent : WifiNetworkEvent()
    data object OnTrackOnboardingConnectingFunnelEvent : WifiNetworkEvent()
    data object OnTrackConnectionFailedFunnelEvent : WifiNetworkEvent()
    /**
     * Text-change events carry the raw String as given, with no trimming or validation. An empty
     * string is therefore a legal payload.
     */
    data class OnWifiNetworkChange(val text: String) : WifiNetworkEvent()
    data object OnSetupWifiManually : WifiNetworkEvent()
    data object OnMachineCreated : WifiNetworkEvent()
    data object OnShowLess : WifiNetworkEvent()
    data object OnShowMore : WifiNetworkEvent()
    data object OnBack : WifiNetworkEvent()
    data object OnBackToDeviceInfo : WifiNetworkEvent()
    data object OnWifiPasswordErrorDialogTryAgain : WifiNetworkEvent()
    /**
     * A single Boolean reports both gaining focus (true) and losing it (false).
     */
    data class OnWifiNetworkFieldFocusChanged(val isFocused: Boolean) : WifiNetworkEvent()
    data class OnPasswordChange(val text: String) : WifiNetworkEvent()
    data class OnWiFiPasswordContinue(val password: String) : WifiNetworkEvent()
    data class OnIpAddressChange(val text: String) : WifiNetworkEvent()
    data class OnIpConfiguration(val ipConfiguration: IoTConfigurationType) : WifiNetworkEvent()
    data class OnSubnetMaskChange(val text: String) : WifiNetworkEvent()
    data class OnGatewayIPChange(val text: String) : WifiNetworkEvent()
    data class OnPrimaryDNSChange(val text: String) : WifiNetworkEvent()
    data class OnSecondaryDNSChange(val text: String) : WifiNetworkEvent()
    /**
     * errorName is non-null, so a timeout event always carries some name, even if it is empty.
     */
    data class OnTimeoutReached(val errorName: String) : WifiNetworkEvent()
    data object OnBrew : WifiNetworkEvent()
    data object OnConnectingCompleted : WifiNetworkEvent()
    data class OnConnecting(val machineName: String?) : WifiNetworkEvent()
    data object OnWiFiListRefresh : WifiNetworkEvent()
    data object OnTrackWifiListScreenEvent : WifiNetworkEvent()
    data object OnTrackWifiListFunnelEvent : WifiNetworkEvent()
    data object OnTrackWifiListChangeAPEvent : WifiNetworkEvent()
    data object OnTrackWifiPasswordScreenEvent : WifiNetworkEvent()
    data object OnTrackWifiPasswordFunnelEvent : WifiNetworkEvent()
    data object OnTrackConnectingScreenEvent : WifiNetworkEvent()
    data object OnWifiListErrorDialogExit : WifiNetworkEvent()
    data object OnWiFiListErrorDialogClose : WifiNetworkEvent()
    data object OnWiFiListErrorDialogCancel : WifiNetworkEvent()
    /**
     * errorCode is nullable, so a retry event may carry no code at all.
     */
    data class OnWiFiListErrorDialogTryAgain(val errorCode: String?) : WifiNetworkEvent()
    data object OnWiFiListErrorDialogCustomerCare : WifiNetworkEvent()
    data object OnLostConnectivityAlertDismiss : WifiNetworkEvent()
    data object OnConnectingErrorDialogClose : WifiNetworkEvent()
    data object OnConnectingErrorDialogCustomerCare : WifiNetworkEvent()
    /**
     * Like the list-dialog retry above, this event's code may be null.
     */
    data class OnConnectingErrorDialogTryAgain(val errorCode: String?) : WifiNetworkEvent()
    data object OnConnectingExitDialogCancel : WifiNetworkEvent()
    data object OnConnectingExitDialogExit : WifiNetworkEvent()
    /**
     * pageName and errorName are required, while errorCode may be null.
     */
    data class OnTrackConnectingErrorEvent(val pageName: String, val errorName: String, val errorCode: String?) : WifiNetworkEvent()
    data object OnConnectionFailed : WifiNetworkEvent()
    data object OnTrackWifiAdvancedIPFunnelEvent : WifiNetworkEvent()
    data object OnTrackWifiAdvancedIPScreenEvent : WifiNetworkEvent()

    /**
     * configuration is required, but configurationType may be null. An apply event can therefore
     * carry settings without a chosen type.
     */
    data class OnIPConfigApply(
        val configuration: IoTIPConfiguration,
        val configurationType: IoTConfigurationType?,
    ) : WifiNetworkEvent()

    /**
     * selectedWiFi is nullable, so this event can also report that no scan result is selected.
     */
    data class OnWifiSelected(val selectedWiFi: IoTWifiScanResult?): WifiNetworkEvent()

    data object OnTrackConnectingNoWifiNetworkScreenEvent : WifiNetworkEvent()
    data object OnTrackConnectingWifiWeakScreenEvent : WifiNetworkEvent()
    data object OnTrackConnectingSomethingWentWrongScreenEvent : WifiNetworkEvent()
    /**
     * The last case in the sealed set; any handler written as an exhaustive `when` must also cover
     * it.
     */
    data object OnTrackWrongWifiPasswordFunnelEvent : WifiNetworkEvent()
}

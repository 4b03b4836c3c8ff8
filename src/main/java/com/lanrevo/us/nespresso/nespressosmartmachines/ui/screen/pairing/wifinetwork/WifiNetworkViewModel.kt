/*
 * Keeps one WifiNetworkState in Compose state and turns each WifiNetworkEvent from the pairing
 * screens into a copy of that state or a coroutine in viewModelScope. OnGetMachine must come
 * first, because loading, setting and creating all return early without a machine name. Then come
 * a selected network and OnWiFiPasswordContinue, which starts status notifications and writes the
 * settings. OnConnecting follows the machine's status, and OnConnectingCompleted creates or
 * updates the machine according to flowType. Each use case is run, and its state flow's current
 * value is then read once, right after the call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.model.IoTConfigurationType
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSecurity
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.WiFiStatus
import com.lanrevo.us.nespresso.iot.model.WifiSecurityType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ClearNotifyWiFiStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetPairedMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetUserInfoAndCreateMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetUserInfoAndCreateMachineUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetWiFiNetworksUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetWiFiNetworksUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.NotifyWiFiStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetWiFiSettingsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetWiFiSettingsUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.UpdateUserMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.UpdateUserMachineUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ErrorBannerState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.UpdateMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The Wi-Fi set-up of a paired machine: the networks the machine sees, the chosen one's password
 * or IP settings written to the machine, the machine's Wi-Fi status while it joins, and the user's
 * machine created on the server once it is connected (in the change of a known machine's network,
 * the account's machine updated with it).
 */
@HiltViewModel
class WifiNetworkViewModel @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val stringProvider: StringProvider,
    private val getWiFiNetworksUseCase: GetWiFiNetworksUseCase,
    private val setWiFiSettingsUseCase: SetWiFiSettingsUseCase,
    private val notifyWiFiStatusUseCase: NotifyWiFiStatusUseCase,
    private val clearNotifyWiFiStatusUseCase: ClearNotifyWiFiStatusUseCase,
    private val getPairedMachineUseCase: GetPairedMachineUseCase,
    private val getUserInfoAndCreateMachineUseCase: GetUserInfoAndCreateMachineUseCase,
    private val updateUserMachineUseCase: UpdateUserMachineUseCase,
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val getFlowTypeUseCase: GetFlowTypeUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
) : ViewModel() {

    /**
     * Both buttons start with the common continue label in their default state. Only the password
     * button is ever switched to loading, in setWifi.
     */
    private val stateHolder = mutableStateOf(
        WifiNetworkState(
            continueSetPasswordButtonState = ButtonState(stringProvider.getString(R.string.common_continue), NNButtonState.DEFAULT),
            applyIPConfigButtonState = ButtonState(stringProvider.getString(R.string.common_continue), NNButtonState.DEFAULT),
        )
    )
    /**
     * Reads the live Compose value, so a screen reading state recomposes on every setState.
     */
    val state: WifiNetworkState get() = stateHolder.value

    /**
     * The single collector of the machine's Wi-Fi status. It is cancelled before a new one starts
     * and before the machine is created or updated, so at most one collector writes wifiStatus.
     */
    private var wifiStatusJob: Job? = null

    /**
     * Replaces the whole state. Every caller builds newState by copying state at the moment it
     * runs, so a coroutine that resumes later copies the latest state rather than the one from
     * when it started.
     */
    fun setState(newState: WifiNetworkState) {
        stateHolder.value = newState
    }

    fun handleEvents(event: WifiNetworkEvent) {
        when (event) {
            is WifiNetworkEvent.OnGetMachine -> {
                // The same machine with a non-empty list is left as it is, for example when the
                // list screen is entered again. A null or empty list loads again.
                if (state.machineName == event.machineName && !state.wifiListState.isNullOrEmpty()) return
                setState(
                    state.copy(
                        machineName = event.machineName,
                        machineTypeProvider = ioTMachineTypeProvider.ioTMachineType,
                        flowType = if (event.isFromChangeAP) FLOW.CHANGE_AP.string else getFlowTypeUseCase.execute() ?: FLOW.ONBOARDING.string,
                    )
                )
                // loadNetworks reads machineName from state, so this call must come after the
                // setState above.
                loadNetworks()
            }
            WifiNetworkEvent.OnWiFiListRefresh, WifiNetworkEvent.OnGetWiFiNetworks -> loadNetworks()
            is WifiNetworkEvent.OnWiFiListErrorDialogTryAgain -> loadNetworks()
            // Show more lists every network; show less keeps the first SHOWN_NETWORKS of the
            // sorted list.
            WifiNetworkEvent.OnShowMore -> setState(state.copy(isShowMoreState = true, wifiListShownState = state.wifiListState))
            WifiNetworkEvent.OnShowLess -> setState(state.copy(isShowMoreState = false, wifiListShownState = state.wifiListState?.take(SHOWN_NETWORKS)))
            is WifiNetworkEvent.OnWifiSelected -> setState(
                state.copy(
                    selectedWiFi = event.selectedWiFi,
                    passwordFieldState = state.passwordFieldState.copy(text = "", hasError = false),
                    errorBannerState = ErrorBannerState(),
                    isWifiSet = false,
                    wifiSetError = null,
                    wifiStatus = WiFiStatus.UNKNOWN,
                )
            )
            is WifiNetworkEvent.OnPasswordChange -> setState(
                state.copy(passwordFieldState = state.passwordFieldState.copy(text = event.text, hasError = false))
            )
            is WifiNetworkEvent.OnWiFiPasswordContinue -> setWifi(event.password)
            // Clears only the setting error and its code, so the password and the banner stay as
            // they were.
            WifiNetworkEvent.OnWifiPasswordErrorDialogTryAgain -> setState(state.copy(wifiSetError = null, errorCode = null))
            is WifiNetworkEvent.OnIpConfiguration -> setState(
                state.copy(
                    selectedIpConfigurationTypeTemporary = event.ipConfiguration,
                    showStatic = event.ipConfiguration == IoTConfigurationType.Static,
                )
            )
            is WifiNetworkEvent.OnIpAddressChange -> setState(state.copy(ipAddressFieldState = state.ipAddressFieldState.copy(text = event.text)))
            is WifiNetworkEvent.OnGatewayIPChange -> setState(state.copy(gatewayIpFieldState = state.gatewayIpFieldState.copy(text = event.text)))
            is WifiNetworkEvent.OnSubnetMaskChange -> setState(state.copy(subnetMaskFieldState = state.subnetMaskFieldState.copy(text = event.text)))
            is WifiNetworkEvent.OnPrimaryDNSChange -> setState(state.copy(primaryDnsFieldState = state.primaryDnsFieldState.copy(text = event.text)))
            is WifiNetworkEvent.OnSecondaryDNSChange -> setState(state.copy(secondaryDnsFieldState = state.secondaryDnsFieldState.copy(text = event.text)))
            is WifiNetworkEvent.OnIPConfigApply -> setState(
                state.copy(ipConfiguration = event.configuration, selectedIpConfigurationType = event.configurationType)
            )
            is WifiNetworkEvent.OnConnecting -> watchWifiStatus()
            // The change-AP flow updates the account's existing machine, and every other flow
            // creates one.
            WifiNetworkEvent.OnConnectingCompleted -> if (state.flowType == FLOW.CHANGE_AP.string) updateMachine() else createMachine()
            // The machine refused the password: back on the password screen with the error shown.
            WifiNetworkEvent.OnWrongPassword, WifiNetworkEvent.OnConnectionFailed -> {
                // Both events share this branch, and the texts depend on wifiStatus rather than on
                // which event came. An OnWrongPassword while the status is something other than
                // WRONG_PASSWORD shows the connection-failed texts, and the field is not marked.
                val wrongPassword = state.wifiStatus == WiFiStatus.WRONG_PASSWORD
                setState(
                    state.copy(
                        isWifiSet = false,
                        isTimeoutReached = false,
                        passwordFieldState = state.passwordFieldState.copy(hasError = wrongPassword),
                        errorBannerState = ErrorBannerState(
                            isShown = true,
                            title = stringProvider.getString(
                                if (wrongPassword) R.string.addAppliance_insertCredentials_error_wrongPassword_title
                                else R.string.addAppliance_insertCredentials_error_connectionFailed_title
                            ),
                            message = stringProvider.getString(
                                if (wrongPassword) R.string.addAppliance_insertCredentials_error_wrongPassword_subtitle
                                else R.string.addAppliance_insertCredentials_error_connectionFailed_subtitle
                            ),
                        ),
                    )
                )
            }
            is WifiNetworkEvent.OnTimeoutReached -> setState(state.copy(isTimeoutReached = true))
            // Closing either error dialog only raises the exit confirmation. Both events set
            // showMachineConnectingExitDialog; showWifiListExitDialog is not set to true anywhere
            // in this class.
            WifiNetworkEvent.OnConnectingErrorDialogClose, WifiNetworkEvent.OnWiFiListErrorDialogClose ->
                setState(state.copy(showMachineConnectingExitDialog = true))
            // Cancelling lowers both exit flags, so it works whichever dialog asked.
            WifiNetworkEvent.OnConnectingExitDialogCancel, WifiNetworkEvent.OnWiFiListErrorDialogCancel ->
                setState(state.copy(showMachineConnectingExitDialog = false, showWifiListExitDialog = false))
            WifiNetworkEvent.OnConnectingExitDialogExit, WifiNetworkEvent.OnWifiListErrorDialogExit -> {
                // Leaving the flow stops the status notifications that setWifi registered with the
                // machine.
                clearNotifyWiFiStatusUseCase()
                setState(state.copy(showMachineConnectingExitDialog = false, showWifiListExitDialog = false))
            }
            is WifiNetworkEvent.OnConnectingErrorDialogTryAgain -> setState(
                state.copy(machineConnectingError = null, wifiSetError = null, wifiGetError = null, createdMachineError = null, updateUserMachineError = null, isWifiSet = false)
            )
            WifiNetworkEvent.OnLostConnectivityAlertDismiss -> setState(state.copy(showLostConnectivityAlert = false))
            // Each name is passed to trackScreen as both the event name and the page name.
            WifiNetworkEvent.OnTrackWifiListScreenEvent -> trackScreen("wifi-list")
            WifiNetworkEvent.OnTrackWifiPasswordScreenEvent -> trackScreen("wifi-password")
            WifiNetworkEvent.OnTrackWifiAdvancedIPScreenEvent -> trackScreen("wifi-advanced-ip-configuration")
            WifiNetworkEvent.OnTrackConnectingScreenEvent -> trackScreen("pair-connecting-machine")
            WifiNetworkEvent.OnTrackOnboardingConnectedScreenEvent -> trackScreen("pair-machine-connected")
            else -> Unit
        }
    }

    /** Asks the machine for the networks in its reach; the strongest come first. */
    private fun loadNetworks() {
        // Without a machine name nothing loads, and isLoading is left as it was.
        val machineName = state.machineName ?: return
        // The earlier errors are cleared before the request, which closes the error dialog on the
        // list screen during a retry.
        setState(state.copy(isLoading = true, wifiGetError = null, error = null))
        viewModelScope.launch {
            getWiFiNetworksUseCase.execute(machineName, isRefresh = true)
            // The result is read once. Any state other than Success or Error only stops the
            // spinner and leaves the list unchanged. An Error whose response carries no
            // errorMessage leaves wifiGetError null, so the screen shows no dialog, only the
            // stopped spinner.
            when (val result = getWiFiNetworksUseCase.watchGetWifiNetworksState().value) {
                is GetWiFiNetworksUseCaseState.Success -> {
                    // A null list becomes empty. Sorting puts the strongest first; for example,
                    // strengths 40, 80, 60 become 80, 60, 40.
                    val networks = result.wifiNetworks.orEmpty().sortedByDescending { it.signalStrength }
                    setState(
                        state.copy(
                            isLoading = false,
                            wifiListState = networks,
                            wifiListShownState = if (state.isShowMoreState) networks else networks.take(SHOWN_NETWORKS),
                            isSuccessAndWifiListEmpty = networks.isEmpty(),
                            showEmptyWifiList = networks.isEmpty(),
                        )
                    )
                }
                is GetWiFiNetworksUseCaseState.Error -> setState(
                    state.copy(
                        isLoading = false,
                        wifiGetError = result.errorResponse?.errorMessage,
                        error = result.errorResponse?.message ?: "",
                        errorCode = result.errorResponse?.iotErrorCode?.code,
                    )
                )
                else -> setState(state.copy(isLoading = false))
            }
        }
    }

    /**
     * Writes the chosen network and its password (and the IP settings, when static) to the machine;
     * a secured network needs a password.
     */
    private fun setWifi(password: String) {
        // Without a machine or a selected network, the call does nothing and shows no error.
        val machineName = state.machineName ?: return
        val network = state.selectedWiFi ?: return
        // Open networks pass with an empty passphrase. Any other security type with an empty
        // password marks the field and shows the banner, and nothing is sent to the machine.
        if (password.isEmpty() && network.securityType != WifiSecurityType.OPEN) {
            setState(
                state.copy(
                    passwordFieldState = state.passwordFieldState.copy(hasError = true),
                    errorBannerState = ErrorBannerState(
                        isShown = true,
                        title = stringProvider.getString(R.string.addAppliance_insertCredentials_error_emptyPassword),
                        message = "",
                    ),
                )
            )
            return
        }
        // The field keeps the password being sent, and the button shows loading until the result
        // arrives. The status is reset to UNKNOWN so a status from an earlier attempt is not read
        // as this one's.
        setState(
            state.copy(
                errorBannerState = ErrorBannerState(),
                passwordFieldState = state.passwordFieldState.copy(text = password, hasError = false),
                continueSetPasswordButtonState = state.continueSetPasswordButtonState.copy(state = NNButtonState.LOADING),
                wifiStatus = WiFiStatus.UNKNOWN,
                wifiSetError = null,
            )
        )
        // Static settings apply only after OnIPConfigApply stored the type. Choosing Static with
        // OnIpConfiguration alone changes only the temporary type and showStatic.
        val static = state.selectedIpConfigurationType == IoTConfigurationType.Static
        // The security type is matched by enum name, and a type with no IoTWiFiSecurity of the
        // same name is sent as None. When the configuration is DHCP, the stored IP configuration
        // is left out.
        val settings = IoTWiFiSettings(
            index = network.connectionIndex.toInt(),
            ssid = network.ssid,
            passPhrase = password,
            security = IoTWiFiSecurity.entries.firstOrNull { it.name == network.securityType.name } ?: IoTWiFiSecurity.None,
            configurationType = if (static) IoTConfigurationType.Static else IoTConfigurationType.DHCP,
            ipConfiguration = if (static) state.ipConfiguration else null,
        )
        viewModelScope.launch {
            // Registered before the settings are written, so no status change of the machine is missed.
            notifyWiFiStatusUseCase.execute(machineName)
            setWiFiSettingsUseCase.execute(machineName, settings)
            val result = setWiFiSettingsUseCase.watchSetWiFiSettingsState().value
            // The button returns to its default state whether the write succeeded or failed.
            val buttonState = state.continueSetPasswordButtonState.copy(state = NNButtonState.DEFAULT)
            // A Success whose wifiSet is anything but true counts as a failure.
            if (result is SetWiFiSettingsUseCaseState.Success && result.wifiSet == true) {
                setState(state.copy(isWifiSet = true, continueSetPasswordButtonState = buttonState))
            } else {
                // A result that is not an Error has no response, so the error falls back to
                // ConnectionFailed with a null code.
                val error = (result as? SetWiFiSettingsUseCaseState.Error)?.errorResponse
                setState(
                    state.copy(
                        continueSetPasswordButtonState = buttonState,
                        wifiSetError = error?.errorMessage ?: com.lanrevo.us.nespresso.iot.model.IoTErrorMessage.ConnectionFailed,
                        errorCode = error?.iotErrorCode?.code,
                    )
                )
            }
        }
    }

    /** Follows the machine's Wi-Fi status while it joins the network. */
    private fun watchWifiStatus() {
        // Cancelling first keeps a repeated OnConnecting from stacking collectors that would all
        // write wifiStatus.
        wifiStatusJob?.cancel()
        // The connecting screen starts with no set flag and no timeout, even if an earlier attempt
        // left them set.
        setState(state.copy(isWifiSet = false, isTimeoutReached = false))
        wifiStatusJob = viewModelScope.launch {
            // Collection runs until the next OnConnecting, createMachine or updateMachine cancels
            // it, or until viewModelScope ends.
            notifyWiFiStatusUseCase.watchNotifyWiFiStatusState().collect { details ->
                val status = details?.wiFiStatus ?: return@collect
                // Updates with no status are skipped. Updates naming another network are dropped,
                // and updates with no SSID are accepted. For example, with one network selected, a
                // status for a different SSID leaves wifiStatus unchanged.
                if (details.ssid != null && details.ssid != state.selectedWiFi?.ssid) return@collect
                setState(state.copy(wifiStatus = status))
            }
        }
    }

    /** Creates the user's machine on the server, with the network it joined. */
    private fun createMachine() {
        val machineName = state.machineName ?: return
        // Status collection stops here so that a late status cannot change wifiStatus once the
        // connection is complete.
        wifiStatusJob?.cancel()
        viewModelScope.launch {
            // When no paired machine is found for the name, the serial number is sent as null.
            val serialNumber = getPairedMachineUseCase(machineName)?.serialNumber
            getUserInfoAndCreateMachineUseCase.execute(machineName, null, state.selectedWiFi?.ssid, serialNumber)
            // Only Success marks the machine created. A GenericError without a response and every
            // other state both store an empty error, so the error field being non-null, not its
            // text, signals the failure.
            when (val created = getUserInfoAndCreateMachineUseCase.watchGetUserMachineAndCreateMachineState().value) {
                is GetUserInfoAndCreateMachineUseCaseState.Success -> {
                    // Loaded before the connected screen: leaving the pairing cancels this view model's work.
                    loadUserMachinesUseCase.execute()
                    setState(state.copy(machineCreated = true))
                }
                is GetUserInfoAndCreateMachineUseCaseState.GenericError -> setState(state.copy(createdMachineError = created.errorResponse ?: ""))
                else -> setState(state.copy(createdMachineError = ""))
            }
        }
    }

    /** Updates the account's machine on the server with the network it joined (the change of its network). */
    private fun updateMachine() {
        val machineName = state.machineName ?: return
        wifiStatusJob?.cancel()
        viewModelScope.launch {
            val serialNumber = getPairedMachineUseCase(machineName)?.serialNumber
            // Only the list the user machines flow last emitted is searched; nothing is loaded
            // here. If there is no list, no data or no machine with the paired serial number, an
            // empty error is stored and the server is not called.
            val machine = loadUserMachinesUseCase.userMachinesFlow.replayCache.lastOrNull()?.data?.firstOrNull { it.serialNumber == serialNumber }
                ?: return@launch setState(state.copy(updateUserMachineError = ""))
            // A machine without an id is sent with an empty id; only wiFiName changes in the copy
            // that is sent.
            updateUserMachineUseCase.execute(machineName, machine.id.orEmpty(), machine.customName, machine.copy(wiFiName = state.selectedWiFi?.ssid))
            when (val updated = updateUserMachineUseCase.watchUpdateUserMachineState().value) {
                is UpdateUserMachineUseCaseState.Success -> {
                    // Loaded before the connected screen: leaving the flow cancels this view model's work.
                    loadUserMachinesUseCase.execute()
                    // Success is set only after the machines reload, so the next screen sees the
                    // new network name.
                    setState(state.copy(updateUserMachineStatus = UpdateMachineStatus.Success))
                }
                is UpdateUserMachineUseCaseState.Error -> setState(state.copy(updateUserMachineError = updated.errorResponse ?: ""))
                else -> setState(state.copy(updateUserMachineError = ""))
            }
        }
    }

    /**
     * The page name serves as both the event name and the bundle's page name, under the
     * connectivity category and the pairing subcategory.
     */
    private fun trackScreen(pageName: String) {
        trackScreenDisplayUseCase.execute(
            pageName,
            AnalyticsUtils.trackingBundle(pageName, pageName = pageName, pageCategory = "connectivity", pageSubcategory = "pairing")
        )
    }

    /**
     * SHOWN_NETWORKS caps the list both in loadNetworks and on OnShowLess; for example, a list of
     * 9 networks shows 5 until show more is chosen.
     */
    private companion object {
        /** Networks listed before "show more". */
        const val SHOWN_NETWORKS = 5
    }
}

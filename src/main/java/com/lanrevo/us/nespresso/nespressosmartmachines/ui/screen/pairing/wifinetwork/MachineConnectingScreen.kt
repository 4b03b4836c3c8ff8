/*
 * Shows a waiting layout while a machine joins Wi-Fi during pairing. On every recomposition,
 * MachineConnectingScreen maps the current WifiNetworkState to one outcome: an error dialog, a
 * one-shot event sent through onEvent, or nothing. On entry it starts a local two-minute timer and
 * sends the connecting and analytics events. The three Show…ErrorDialog helpers pass the same
 * event wiring to MachineConnectingErrorDialog and differ only in title, description, tips,
 * screen-tracking event and page name. HandleGenericError takes every state that no earlier branch
 * claims.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.iot.model.WiFiStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.UpdateMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

import kotlinx.coroutines.delay

import timber.log.Timber

@Suppress("LongMethod")
@Composable
fun MachineConnectingScreen(
    state: WifiNetworkState,
    machineType: String?,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // Falls back to the machine_vertuo_Generic string only when machineType is null; a non-null
    // value, even an empty one, goes through getMachineType.
    val machineTitle = machineType?.let {
        stringResource(it.getMachineType().getMachineName())
    } ?: stringResource(R.string.machine_vertuo_Generic)
    // Local flag, separate from state.isTimeoutReached. It is remembered, so it survives
    // recomposition but starts false again if the screen re-enters composition; only
    // HandleGenericError reads it.
    val timeoutReached = remember { mutableStateOf(false) }

    // Flag the screen as timed out after two minutes
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the timer starts once per entry into composition and is cancelled if
        // the screen leaves before 120000 ms (two minutes) pass.
        delay(120000L)
        timeoutReached.value = true
    }

    // Runs once on entry, using the first state seen. The funnel event is sent only when flowType
    // differs from the CHANGE_AP flow string.
    LaunchedEffect(Unit) {
        onEvent(WifiNetworkEvent.OnConnecting(machineType))
        onEvent(WifiNetworkEvent.OnTrackConnectingScreenEvent)
        if (state.flowType != FLOW.CHANGE_AP.string) {
            onEvent(WifiNetworkEvent.OnTrackOnboardingConnectingFunnelEvent)
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        MachineConnectingComponent(state, machineTitle)

        // Branches are tested top to bottom and only the first match acts, so order sets priority.
        // For example, if createdMachineError is set while wifiStatus is CONNECTED, the no-Wi-Fi
        // dialog shows and OnConnectingCompleted is not sent. Each LaunchedEffect(Unit) below
        // fires once when its branch enters composition, and fires again only if the when switches
        // away and back.
        when {
            // Machine creation and update errors outrank every success flag and every Wi-Fi status
            // checked below.
            state.createdMachineError != null ||
            state.updateUserMachineError != null ||
            state.updateUserMachineFirstConnectionError != null -> {
                ShowNoWifiNetworkFoundErrorDialog(state, onEvent)
            }

            // Any one of the three success signals is enough, and this branch is tested before the
            // CONNECTED status below.
            state.machineCreated ||
            state.updateUserMachineStatus == UpdateMachineStatus.Success ||
            state.updateMachineFirstConnectionStatus == UpdateMachineFirstConnectionStatus.Success -> {
                LaunchedEffect(Unit) {
                    onEvent(WifiNetworkEvent.OnMachineCreated)
                }
            }

            // CONNECTED sends OnConnectingCompleted only while state carries no creation or update
            // error or success.
            state.wifiStatus == WiFiStatus.CONNECTED -> {
                LaunchedEffect(Unit) {
                    onEvent(WifiNetworkEvent.OnConnectingCompleted)
                }
            }

            // Connecting and Wi-Fi set/get errors show the generic dialog only when the earlier
            // success and CONNECTED branches do not match.
            state.machineConnectingError != null ||
            state.wifiSetError != null ||
            state.wifiGetError != null -> {
                ShowGenericErrorDialog(state, onEvent)
            }

            state.wifiStatus == WiFiStatus.CONNECTION_FAILED -> {
                LaunchedEffect(Unit) {
                    onEvent(WifiNetworkEvent.OnConnectionFailed)
                }
            }

            // Both statuses reuse the no-Wi-Fi dialog. The log line runs on every recomposition
            // while this branch is active.
            state.wifiStatus == WiFiStatus.NO_INTERNET ||
            state.wifiStatus == WiFiStatus.SERVER_UNREACHABLE -> {
                Timber.d("WiFi Status -> ${state.wifiStatus}")
                ShowNoWifiNetworkFoundErrorDialog(state, onEvent)
            }

            // MQTT_INIT_ERROR maps to the weak-Wi-Fi dialog rather than the generic one.
            state.wifiStatus == WiFiStatus.MQTT_INIT_ERROR -> {
                ShowLowWifiLevelErrorDialog(state, onEvent)
            }

            state.wifiStatus == WiFiStatus.WRONG_PASSWORD -> {
                LaunchedEffect(Unit) {
                    onEvent(WifiNetworkEvent.OnWrongPassword)
                }
            }

            // Uses the timeout carried in state, not the local timer. Writing timeoutReached.value
            // during composition clears the local flag. A timer that has already fired then no
            // longer leads to OnTimeoutReached if the when later falls through to
            // HandleGenericError. OnConnectionFailed is then sent once.
            state.isTimeoutReached -> {
                timeoutReached.value = false
                LaunchedEffect(Unit) {
                    onEvent(WifiNetworkEvent.OnConnectionFailed)
                }
            }

            else -> {
                // Covers everything not matched above, including in-progress statuses. The local
                // timer flag lets HandleGenericError choose between the generic dialog, the
                // timeout event, or nothing.
                HandleGenericError(state, timeoutReached.value, onEvent)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MachineConnectingScreenPreview() {
    // Passes an empty machineType rather than null, so the title goes through getMachineType
    // instead of the generic fallback.
    MachineConnectingScreen(
        state = WifiNetworkState(),
        machineType = "",
        onEvent = {}
    )
}

@Composable
private fun HandleGenericError(
    state: WifiNetworkState,
    timeoutReached: Boolean,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    val wifiStatus = state.wifiStatus
    // These statuses count as still in progress. Any other status that reaches here, meaning one
    // the caller's when has no branch for, gets the generic error dialog.
    val wifiInGenericState = wifiStatus in listOf(
        WiFiStatus.IOT_ONBOARDING_ONGOING,
        WiFiStatus.NOT_CONNECTED,
        WiFiStatus.CONNECTING,
        WiFiStatus.UNKNOWN
    )

    // Example: with CONNECTING and the timer not yet fired, nothing extra is drawn and only the
    // progress layout stays. After the timer fires, the same status sends OnTimeoutReached once.
    if (!wifiInGenericState) {
        ShowGenericErrorDialog(state, onEvent)
    } else if (timeoutReached) {
        // Resolved during composition because stringResource is composable and cannot be called
        // inside the LaunchedEffect coroutine.
        val timeoutTitle = stringResource(R.string.addAppliance_scan_error_somethingWrong_title)
        LaunchedEffect(Unit) {
            onEvent(
                WifiNetworkEvent.OnTimeoutReached(
                    timeoutTitle
                )
            )
        }
    }
}

@Composable
fun MachineConnectingComponent(
    state: WifiNetworkState,
    machineTypeName: String
) {
    BackHandler(enabled = false) {
    }
    SetStatusBarColor(true)
    // The test tag is the MACHINE_CONNECTING route string, so UI tests can find this layout by
    // route.
    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_CONNECTING.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header uses the generic type name from machineTypeProvider, while the heading
            // below uses the machineTypeName passed in by the caller.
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
                Image(
                    painter = painterResource(R.drawable.ic_logotypes_nespresso_nespresso_monogram_dark),
                    contentDescription = "",
                    modifier = Modifier.size(NNSpacings.spacing09.value)
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                // Title and machine name are joined with no separator, so any space between them
                // must come from the string resource.
                NNText(
                    text = stringResource(R.string.addAppliance_connection_title) + machineTypeName,
                    style = NNStyles.heading2XLBold
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = stringResource(R.string.addAppliance_connection_description),
                    style = NNStyles.textMDRegular
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = NNSpacings.spacing07.value),
                    contentAlignment = Alignment.TopStart
                ) {
                    // No progress value is given, so the indicator is indeterminate and animates
                    // for as long as the layout stays composed.
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = NNColors.backgroundDark.value,
                        trackColor = NNColors.backgroundMuted.value,
                        strokeCap = StrokeCap.Round
                    )
                }
            }
        }
    }
}

@Composable
private fun ShowNoWifiNetworkFoundErrorDialog(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // Used for machine creation and update errors and for NO_INTERNET or SERVER_UNREACHABLE. Try
    // again carries state.errorCode, and tracking reports page name no-wifi-found with the dialog
    // title as the error name.
    MachineConnectingErrorDialog(
        headerTitle = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
        dialogTitle = stringResource(R.string.addAppliance_connection_error_noWifiNetwork_title),
        dialogDescription = stringResource(R.string.addAppliance_connection_error_noWifiNetwork_description),
        tips = listOf(
            ConnectionErrorTips.NETWORK_SETTINGS_CHECK,
            ConnectionErrorTips.ROUTER_RESET,
            ConnectionErrorTips.TRY_AGAIN_LATER
        ),
        state = state,
        onTryAgain = WifiNetworkEvent.OnConnectingErrorDialogTryAgain(state.errorCode),
        onClose = WifiNetworkEvent.OnConnectingErrorDialogClose,
        onDialogExit = WifiNetworkEvent.OnConnectingExitDialogExit,
        onCustomerCare = WifiNetworkEvent.OnConnectingErrorDialogCustomerCare,
        onTrackScreenEvent = WifiNetworkEvent.OnTrackConnectingNoWifiNetworkScreenEvent,
        onTrackErrorEvent = WifiNetworkEvent.OnTrackConnectingErrorEvent(
            pageName = "no-wifi-found",
            errorName = stringResource(R.string.addAppliance_connection_error_noWifiNetwork_title),
            errorCode = state.errorCode
        ),
        onEvent = onEvent,
        onDialogCancel = WifiNetworkEvent.OnConnectingExitDialogCancel
    )
}

@Composable
private fun ShowLowWifiLevelErrorDialog(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // Has the same wiring as the no-Wi-Fi dialog, but uses the weak-signal texts, an UNPLUG tip
    // and page name wifi-weak. The screen reaches it only for MQTT_INIT_ERROR.
    MachineConnectingErrorDialog(
        headerTitle = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
        dialogTitle = stringResource(R.string.addAppliance_connection_error_tooWeak_title),
        dialogDescription = stringResource(R.string.addAppliance_connection_error_tooWeak_description),
        tips = listOf(
            ConnectionErrorTips.NETWORK_SETTINGS_CHECK,
            ConnectionErrorTips.ROUTER_RESET,
            ConnectionErrorTips.UNPLUG
        ),
        state = state,
        onTryAgain = WifiNetworkEvent.OnConnectingErrorDialogTryAgain(state.errorCode),
        onClose = WifiNetworkEvent.OnConnectingErrorDialogClose,
        onDialogExit = WifiNetworkEvent.OnConnectingExitDialogExit,
        onCustomerCare = WifiNetworkEvent.OnConnectingErrorDialogCustomerCare,
        onTrackScreenEvent = WifiNetworkEvent.OnTrackConnectingWifiWeakScreenEvent,
        onTrackErrorEvent = WifiNetworkEvent.OnTrackConnectingErrorEvent(
            pageName = "wifi-weak",
            errorName = stringResource(R.string.addAppliance_connection_error_tooWeak_title),
            errorCode = state.errorCode
        ),
        onEvent = onEvent,
        onDialogCancel = WifiNetworkEvent.OnConnectingExitDialogCancel
    )
}

@Composable
private fun ShowGenericErrorDialog(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // Shared by connecting and Wi-Fi set/get errors and by any status HandleGenericError does not
    // treat as in progress. Its texts are the scan-step something-went-wrong strings, and the same
    // title is sent as the timeout title.
    MachineConnectingErrorDialog(
        headerTitle = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
        dialogTitle = stringResource(R.string.addAppliance_scan_error_somethingWrong_title),
        dialogDescription = stringResource(R.string.addAppliance_scan_error_somethingWrong_description),
        tips = listOf(
            ConnectionErrorTips.COFFEE_BUTTON_CHECK,
            ConnectionErrorTips.DISTANCE_CHECK,
            ConnectionErrorTips.MACHINE_CHECK
        ),
        state = state,
        onTryAgain = WifiNetworkEvent.OnConnectingErrorDialogTryAgain(state.errorCode),
        onClose = WifiNetworkEvent.OnConnectingErrorDialogClose,
        onDialogExit = WifiNetworkEvent.OnConnectingExitDialogExit,
        onCustomerCare = WifiNetworkEvent.OnConnectingErrorDialogCustomerCare,
        onTrackScreenEvent = WifiNetworkEvent.OnTrackConnectingSomethingWentWrongScreenEvent,
        onTrackErrorEvent = WifiNetworkEvent.OnTrackConnectingErrorEvent(
            pageName = "something-went-wrong",
            errorName = stringResource(R.string.addAppliance_scan_error_somethingWrong_title),
            errorCode = state.errorCode
        ),
        onEvent = onEvent,
        onDialogCancel = WifiNetworkEvent.OnConnectingExitDialogCancel
    )
}

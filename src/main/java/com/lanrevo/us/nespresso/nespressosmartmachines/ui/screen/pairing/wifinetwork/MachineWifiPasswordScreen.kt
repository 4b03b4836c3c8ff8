/*
 * Renders the pairing step where the user enters the password for the Wi-Fi network chosen for the
 * machine, and also shows its error banners, dialogs and analytics tracking. The composables hold
 * no business state except the local text of the password field: they read everything from
 * WifiNetworkState and report every tap, keystroke and tracking need as a WifiNetworkEvent through
 * onEvent. The caller's handler is expected to update the state in response. When the resulting
 * state reports the Wi-Fi as set, the screen emits OnContinue. When it holds a set-up error, the
 * screen overlays a generic error dialog. Open networks skip the password field and submit an
 * empty password.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTextInput
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.TrailingIconType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.iot.model.WiFiStatus
import com.lanrevo.us.nespresso.iot.model.WifiSecurityType
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Stateless entry point: what it shows depends only on the passed state, and it changes nothing
 * itself, so whoever handles onEvent must update the state for the lost-connectivity alert or the
 * error dialog to go away.
 */
@Composable
fun MachineWifiPasswordScreen(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // The alert stays on screen for as long as the flag is true. Dismissing it only sends an
    // event, so hiding it depends on the handler clearing showLostConnectivityAlert.
    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }
    // Keyed on Unit, this runs once when the screen enters composition and does not rerun on later
    // state changes. It therefore tracks the banner, status and flow values as they were on
    // arrival.
    LaunchedEffect(Unit) {
        onEvent(WifiNetworkEvent.OnTrackWifiPasswordScreenEvent)
        // Arriving with the error banner already shown means a previous attempt failed. That case
        // records a failure funnel step matching wifiStatus, and any other status records nothing.
        if (state.errorBannerState.isShown) {
            when (state.wifiStatus) {
                WiFiStatus.WRONG_PASSWORD -> onEvent(WifiNetworkEvent.OnTrackWrongWifiPasswordFunnelEvent)
                WiFiStatus.CONNECTION_FAILED -> onEvent(WifiNetworkEvent.OnTrackConnectionFailedFunnelEvent)
                else -> Unit
            }
        } else if (state.flowType != FLOW.CHANGE_AP.string) {
            // The plain funnel step is recorded only when there is no error banner and the flow is
            // not CHANGE_AP, compared through its string form.
            onEvent(WifiNetworkEvent.OnTrackWifiPasswordFunnelEvent)
        }
    }

    // The outer box lets the error dialog be composed above the screen content when wifiSetError
    // is set.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Dark status bar icons suit the light subtle background drawn just below.
        SetStatusBarColor(darkIcons = true)
        // Tags the content with the route so UI tests can locate this screen.
        Box(
            modifier = Modifier
                .testTag(Screen.MACHINE_WIFI_PASSWORD.route)
                .fillMaxSize()
                .background(NNColors.backgroundSubtle.value)
        ) {

            // System bar insets keep the app bar and content clear of the status and navigation
            // bars.
            Column(
                modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Top Navigation Bar
                NNTopAppBar(
                    navigationIcon = {
                        NNIconButton(
                            type = IconButtonType.GHOST,
                            icon = IconButton.ARROW_BACK,
                            contentDescription = "back",
                            onClick = { onEvent(WifiNetworkEvent.OnBack) }
                        )
                    },
                    title = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
                    titleType = TopBarTitleType.LEFT_ALIGNED
                )

                // Screen content
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            horizontal = NNSpacings.spacing05.value,
                            vertical = NNSpacings.spacing07.value
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Header (title & SSID)
                    NNText(
                        text = stringResource(R.string.addAppliance_insertCredentials_title),
                        style = NNStyles.heading2XLBold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                    // With no selected network this line renders as empty text instead of failing.
                    NNText(
                        text = state.selectedWiFi?.ssid.orEmpty(),
                        style = NNStyles.textMDRegular,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                    // Field & Error & Additional actions
                    WifiPasswordActionComponents(state, onEvent)
                }
            }
        }

        // The effect exists only while isWifiSet is true, so OnContinue is sent once per time the
        // flag turns true. If it turns false and then true again, the effect leaves and re-enters
        // composition and sends the event again.
        if (state.isWifiSet) {
            LaunchedEffect(Unit) {
                onEvent(WifiNetworkEvent.OnContinue)
            }
        }

        // Fallback
        if (state.wifiSetError != null) {
            // The dialog is recomposed for as long as wifiSetError is non-null, so closing it
            // relies on the handler clearing that error.
            ShowGenericErrorDialog(state, onEvent)
        }
    }
}

/**
 * Configures the shared connecting error dialog for this screen: each dialog action is bound to a
 * WifiNetworkEvent, and three fixed troubleshooting tips are shown. The tracked error uses the
 * page name "something-went-wrong", the localized dialog title as error name and state.errorCode.
 */
@Composable
private fun ShowGenericErrorDialog(state: WifiNetworkState, onEvent: (WifiNetworkEvent) -> Unit) {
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
        onTryAgain = WifiNetworkEvent.OnWifiPasswordErrorDialogTryAgain,
        onClose = WifiNetworkEvent.OnConnectingErrorDialogClose,
        onDialogExit = WifiNetworkEvent.OnConnectingExitDialogExit,
        onCustomerCare = WifiNetworkEvent.OnConnectingErrorDialogCustomerCare,
        onDialogCancel = WifiNetworkEvent.OnConnectingExitDialogCancel,
        onEvent = onEvent,
        onTrackScreenEvent = WifiNetworkEvent.OnTrackConnectingSomethingWentWrongScreenEvent,
        onTrackErrorEvent = WifiNetworkEvent.OnTrackConnectingErrorEvent(
            pageName = "something-went-wrong",
            errorName = stringResource(R.string.addAppliance_scan_error_somethingWrong_title),
            errorCode = state.errorCode
        )
    )
}

@Composable
private fun ShowNNLostConnectivityAlert(onEvent: (WifiNetworkEvent) -> Unit) {
    // Dismissal is forwarded as an event, not handled locally.
    NNLostConnectivityAlert(onDismiss = { onEvent(WifiNetworkEvent.OnLostConnectivityAlertDismiss) })
}

/**
 * Lays out the optional error banner, then either the password field or an open-network notice,
 * then the continue button. Submission goes through the button or the keyboard Go action.
 */
@Composable
private fun WifiPasswordActionComponents(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // remember has no key, so the field's value is seeded from state only on first composition.
    // After that it changes only through onInputChange, which keeps cursor and selection locally
    // while sending the plain text to state.
    val textState = remember {
        mutableStateOf(TextFieldValue(state.passwordFieldState.text))
    }

    // Error banner
    if (state.errorBannerState.isShown) {
        // Title and message come from state, so the handler decides which failure text appears.
        NNBanner(
            type = NNBannerType.Alert,
            positioning = NNBannerPositioning.INLINE,
            title = state.errorBannerState.title,
            annotatedText = state.errorBannerState.message,
            modifier = Modifier
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    }

    // WiFi Password field
    if (state.selectedWiFi?.securityType == WifiSecurityType.OPEN) {
        // Open networks need no password, so an informational banner takes the place of the input.
        NNBanner(
            type = NNBannerType.Default,
            positioning = NNBannerPositioning.INLINE,
            title = stringResource(R.string.addAppliance_insertCredentials_openWifi_banner_title),
            annotatedText = stringResource(R.string.addAppliance_insertCredentials_openWifi_banner_subtitle),
            modifier = Modifier
        )
    } else {
        // Password keyboard type with an ImeAction.Go key. The trailing icon type is the password
        // one.
        NNTextInput(
            modifier = Modifier
                .fillMaxWidth(),
            inputText = textState.value,
            enabled = state.passwordFieldState.enabled,
            isError = state.passwordFieldState.hasError,
            label = stringResource(R.string.login_password),
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Go
            ),
            keyboardActions = KeyboardActions(
                onGo = {
                    keyboardController?.hide()
                    if (state.continueSetPasswordButtonState.state != NNButtonState.DISABLED) {
                        // The Go key always hides the keyboard but submits only when the continue
                        // button is not DISABLED, using the same gate as a tap. It sends the text
                        // held in state, not the local textState.
                        onEvent(WifiNetworkEvent.OnWiFiPasswordContinue(password = state.passwordFieldState.text))
                    }
                }
            ),
            onInputChange = {
                onEvent(WifiNetworkEvent.OnPasswordChange(it.text))
                textState.value = it
            },
            trailingIconType = TrailingIconType.ICON_TYPE_PASSWORD
        )
    }

    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

    // Continue Button
    NNTextButton(
        text = state.continueSetPasswordButtonState.text,
        modifier = Modifier.fillMaxWidth(),
        type = NNButtonType.SECONDARY,
        dimension = NNButtonDimension.LARGE,
        state = if (state.selectedWiFi?.securityType == WifiSecurityType.OPEN) {
            // For open networks the button is always enabled, whatever
            // continueSetPasswordButtonState says, because there is no password to validate.
            NNButtonState.DEFAULT
        } else {
            state.continueSetPasswordButtonState.state
        },
        onClick = {
            onEvent(
                WifiNetworkEvent.OnWiFiPasswordContinue(
                    password = if (state.selectedWiFi?.securityType == WifiSecurityType.OPEN) {
                        ""
                    } else {
                        // Secured networks submit the state's text, while open networks submit an
                        // empty password.
                        state.passwordFieldState.text
                    }
                )
            )
        }
    )
}

@Composable
@Preview(showBackground = true)
fun MachineWifiPasswordScreenPreview() {
    // A default WifiNetworkState with a no-op handler shows the screen's initial layout without a
    // real pairing session.
    MachineWifiPasswordScreen(state = WifiNetworkState(), onEvent = {})
}

@Composable
@Preview(showBackground = false)
fun NNBannerPreview() {
    // Previews the wrong-password alert banner on its own, using the same inline Alert styling as
    // the screen's error banner.
    NNBanner(
        type = NNBannerType.Alert,
        positioning = NNBannerPositioning.INLINE,
        title = stringResource(R.string.addAppliance_insertCredentials_error_wrongPassword_title),
        annotatedText = stringResource(R.string.addAppliance_insertCredentials_error_wrongPassword_subtitle),
        modifier = Modifier
    )
}

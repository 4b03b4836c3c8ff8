/*
 * Lets the user choose between DHCP and static addressing for the machine's Wi‑Fi link and, for
 * static, type the address, gateway, subnet mask and two DNS servers. The screen holds no
 * selection logic of its own. It reads everything from a WifiNetworkState and reports each tap and
 * keystroke as a WifiNetworkEvent, so whatever handles onEvent decides which radio is selected,
 * whether the static fields show, and which fields are in error. The apply button builds an
 * IoTIPConfiguration from the field texts held in that state, not from the text fields' local
 * values. So the per-field change events must have reached the state before the button is pressed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.ListRow
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNListRow
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.iot.model.IoTConfigurationType
import com.lanrevo.us.nespresso.iot.model.IoTIPConfiguration
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNWifiTextField
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Root screen composable. It fires the tracking events once, then stacks the top bar, a title and
 * the option list inside a full-size box tagged with the route for UI tests.
 */
@Composable
fun MachineAdvancedIpConfigurationScreen(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // With a constant key, this effect runs once when the screen enters composition and is not
    // re-run on recomposition, so the screen event is sent once per visit.
    LaunchedEffect(key1 = Unit) { onEvent(WifiNetworkEvent.OnTrackWifiAdvancedIPScreenEvent) }
    // Also keyed on Unit, so flowType is checked only once, on first composition; a later change
    // to state.flowType does not fire the funnel event.
    LaunchedEffect(Unit) {
        // The funnel event is not tracked when changing the access point
        if (state.flowType != FLOW.CHANGE_AP.string)
            onEvent(WifiNetworkEvent.OnTrackWifiAdvancedIPFunnelEvent)
    }
    SetStatusBarColor(true)
    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_ADVANCED_IP.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart
    ) {
        // Insets padding keeps the top bar and content out from under the status and navigation
        // bars.
        Column(
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NNTopAppBar(
                title = stringResource(id = state.machineTypeProvider.getGenericMachineTypeNameRes()),
                titleType = TopBarTitleType.DEFAULT,
                navigationIcon = {
                    NNIconButton(
                        icon = IconButton.ARROW_BACK,
                        type = IconButtonType.GHOST,
                        contentDescription = "back",
                        onClick = { onEvent(WifiNetworkEvent.OnBack) }
                    )
                }
            )
            // The box shrinks by the on-screen keyboard's height, so the scrollable column below
            // can still reach fields the keyboard would otherwise cover.
            Box(
                modifier = Modifier.imePadding(),
                contentAlignment = Alignment.TopStart
            ) {
                // Vertical scrolling is needed because five stacked fields plus the keyboard can
                // exceed the screen height.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .imePadding()
                        .padding(
                            horizontal = NNSpacings.spacing05.value,
                            vertical = NNSpacings.spacing07.value
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    NNText(
                        text = stringResource(id = R.string.addAppliance_wifiList_button_advancedIpConf),
                        style = NNStyles.heading2XLBold
                    )
                    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                    AdvancedIpActionComponents(state, onEvent)
                }
            }
        }
    }
}


/**
 * Renders the screen with a default-constructed state and an event handler that ignores every
 * event.
 */
@Preview(showBackground = true)
@Composable
private fun MachineAdvancedIpConfigurationScreenPreview() {
    val fakeState = WifiNetworkState()
    MachineAdvancedIpConfigurationScreen(fakeState) { }
}

/**
 * Emits its pieces straight into the caller's Column: the DHCP/Static radio card, the static field
 * card when enabled, spacers and the apply button. The caller's arrangement therefore lays them
 * out.
 */
@Composable
private fun AdvancedIpActionComponents(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = NNColors.foregroundLight.value,
                shape = RoundedCornerShape(NNRadii.radiusMD.value)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Selection is derived only from selectedIpConfigurationTypeTemporary. The row does not
        // mark itself selected on click; it only sends OnIpConfiguration, and the radio changes
        // once the state holder updates that field.
        NNListRow(
            title = "DHCP",
            selection = ListRow.Selection(
                type = ListRow.Selection.Type.RADIO,
                isSelected = (state.selectedIpConfigurationTypeTemporary == IoTConfigurationType.DHCP)
            ),
            shape = NNShape.RoundTopCornersRectangle(),
            onClick = {
                onEvent(
                    WifiNetworkEvent.OnIpConfiguration(
                        ipConfiguration = IoTConfigurationType.DHCP
                    )
                )
            },
        )
        // Top-rounded and bottom-rounded row shapes make the two radios read as one card inside
        // the rounded background above.
        NNListRow(
            title = "Static",
            selection = ListRow.Selection(
                type = ListRow.Selection.Type.RADIO,
                isSelected = (state.selectedIpConfigurationTypeTemporary == IoTConfigurationType.Static)
            ),
            shape = NNShape.RoundBottomCornersRectangle(),
            onClick = {
                onEvent(
                    WifiNetworkEvent.OnIpConfiguration(
                        ipConfiguration = IoTConfigurationType.Static
                    )
                )
            },
        )
    }
    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
    // The static field card depends on the separate showStatic flag, not on the selected type.
    // Leaving and re-entering composition here also discards IpAddressList's remembered field
    // values.
    if (state.showStatic) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = NNColors.foregroundLight.value,
                    shape = RoundedCornerShape(NNRadii.radiusMD.value)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            IpAddressList(
                state = state,
                onEvent = onEvent
            )
        }
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
    }
    NNTextButton(
        modifier = Modifier.fillMaxWidth(),
        type = NNButtonType.SECONDARY,
        text = state.applyIPConfigButtonState.text,
        state = state.applyIPConfigButtonState.state,
        onClick = {
            val validIpAddress =
                state.ipAddressFieldState.text
            val validGatewayIp =
                state.gatewayIpFieldState.text
            val validSubnetMask =
                state.subnetMaskFieldState.text
            val validPrimaryDns =
                state.primaryDnsFieldState.text
            val validSecondaryDns =
                state.secondaryDnsFieldState.text.ifEmpty {
                    "0.0.0.0" // default when left empty
                }
            val formattedConfig = IoTIPConfiguration(
                ipAddress = validIpAddress,
                subnetMask = validSubnetMask,
                gateway = validGatewayIp,
                primaryDns = validPrimaryDns,
                secondaryDns = validSecondaryDns
            )
            onEvent(
                WifiNetworkEvent.OnIPConfigApply(
                    configuration = formattedConfig,
                    configurationType = state.selectedIpConfigurationTypeTemporary
                )
            )
        }
    )
}

/**
 * Five labelled input rows for the static settings. Each field keeps its own TextFieldValue (text
 * plus cursor and selection) locally, and reports only the plain text to the state holder through
 * its own change event.
 */
@Composable
fun IpAddressList(
    state: WifiNetworkState,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // The context is handed to every NNWifiTextField below.
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // remember has no key, so each field is seeded from the state text only on first composition.
    // If the state holder later rewrites a field's text, the field keeps showing what the user
    // typed until this composable leaves and re-enters composition.
    val ipAddress =
        remember { mutableStateOf(TextFieldValue(state.ipAddressFieldState.text)) }
    val gatewayIp =
        remember { mutableStateOf(TextFieldValue(state.gatewayIpFieldState.text)) }
    val subnetMask =
        remember { mutableStateOf(TextFieldValue(state.subnetMaskFieldState.text)) }
    val primaryDNS =
        remember { mutableStateOf(TextFieldValue(state.primaryDnsFieldState.text)) }
    val secondaryDNS =
        remember { mutableStateOf(TextFieldValue(state.secondaryDnsFieldState.text)) }
    // One placeholder string is shared by all five fields.
    val ipAddressHint = stringResource(id = R.string.addAppliance_ipConfiguration_field_placeholder)
    // Each row puts the label at the start and the field at the end, with start padding only, so
    // the field sits flush with the card's end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = NNSpacings.spacing05.value),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NNText(
            text = stringResource(id = R.string.addAppliance_ipConfiguration_field_ipAddress),
            style = NNStyles.textMDRegular,
        )
        // The error flag comes from the state holder's validation. The number keyboard and the
        // Next action move focus down to the gateway field.
        NNWifiTextField(
            context = context,
            value = ipAddress.value,
            hint = ipAddressHint,
            isError = state.ipAddressFieldState.hasError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        ) {
            // The event carries only the text. The local value is then replaced with the full
            // TextFieldValue so the cursor position survives the edit.
            onEvent(WifiNetworkEvent.OnIpAddressChange(it.text))
            ipAddress.value = it
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = NNSpacings.spacing05.value),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NNText(
            text = stringResource(id = R.string.addAppliance_ipConfiguration_field_gateway),
            style = NNStyles.textMDRegular,
        )
        // The gateway field mirrors the IP address field and differs only in its state slice and
        // event.
        NNWifiTextField(
            context = context,
            value = gatewayIp.value,
            hint = ipAddressHint,
            isError = state.gatewayIpFieldState.hasError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        ) {
            // Feeds state.gatewayIpFieldState, which the apply button reads as the gateway.
            onEvent(WifiNetworkEvent.OnGatewayIPChange(it.text))
            gatewayIp.value = it
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = NNSpacings.spacing05.value),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NNText(
            text = stringResource(id = R.string.addAppliance_ipConfiguration_field_subnet),
            style = NNStyles.textMDRegular,
        )
        // The subnet field uses the same number keyboard, although it is read into subnetMask when
        // applying.
        NNWifiTextField(
            context = context,
            value = subnetMask.value,
            hint = ipAddressHint,
            isError = state.subnetMaskFieldState.hasError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        ) {
            // Feeds state.subnetMaskFieldState, which the apply button reads as the subnet mask.
            onEvent(WifiNetworkEvent.OnSubnetMaskChange(it.text))
            subnetMask.value = it
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = NNSpacings.spacing05.value),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NNText(
            text = stringResource(id = R.string.addAppliance_ipConfiguration_field_dns1),
            style = NNStyles.textMDRegular,
        )
        // The primary DNS field's text is sent unchanged as primaryDns when applying.
        NNWifiTextField(
            context = context,
            value = primaryDNS.value,
            hint = ipAddressHint,
            isError = state.primaryDnsFieldState.hasError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        ) {
            // Feeds state.primaryDnsFieldState.
            onEvent(WifiNetworkEvent.OnPrimaryDNSChange(it.text))
            primaryDNS.value = it
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = NNSpacings.spacing05.value),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NNText(
            text = stringResource(id = R.string.addAppliance_ipConfiguration_field_dns2),
            style = NNStyles.textMDRegular,
        )
        // On this last field the Next action still moves focus downward rather than closing the
        // keyboard. The field may be left empty, because the apply click fills in a default.
        NNWifiTextField(
            context = context,
            value = secondaryDNS.value,
            hint = ipAddressHint,
            isError = state.secondaryDnsFieldState.hasError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        ) {
            // Feeds state.secondaryDnsFieldState. Sending an empty string here is what lets the
            // apply click substitute the default address.
            onEvent(WifiNetworkEvent.OnSecondaryDNSChange(it.text))
            secondaryDNS.value = it
        }
    }
}

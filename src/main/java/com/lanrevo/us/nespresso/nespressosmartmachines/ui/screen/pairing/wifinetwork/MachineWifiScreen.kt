/*
 * Renders the network-picking step of pairing from WifiNetworkState and sends every user action to
 * the view model as a WifiNetworkEvent through onEvent; the screen holds no state of its own. When
 * it first enters composition, it asks for the machine and its networks and tracks the screen. A
 * network-list error replaces the whole screen with the error dialog. Otherwise a scrolling column
 * shows, in order: a spinner or the empty-list banner, the shown networks, a show more or show
 * less toggle, and the advanced IP button.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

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
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNListRow
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * The networks the machine sees, to pick the one it joins; the advanced IP settings, and more of
 * the list on demand.
 */
@Composable
fun MachineWifiScreen(
    state: WifiNetworkState,
    machineName: String?,
    isFromChangeAP: Boolean,
    onEvent: (WifiNetworkEvent) -> Unit
) {
    // Keyed on Unit, so this runs once each time the screen enters composition, not on
    // recomposition. OnGetMachine sets the machine name and flow type and then loads the networks.
    // The view model skips that load when the same machine already has a non-empty list, so coming
    // back to this screen does not fetch the list again.
    LaunchedEffect(Unit) {
        onEvent(WifiNetworkEvent.OnGetMachine(machineName, isFromChangeAP))
        onEvent(WifiNetworkEvent.OnTrackWifiListScreenEvent)
    }
    SetStatusBarColor(darkIcons = true)
    // While wifiGetError is set, the dialog stands in for the whole screen. Its try again event
    // carries the current errorCode, and the view model reloads the list. The reload clears
    // wifiGetError before it asks the machine, so the dialog closes while the list loads.
    if (state.wifiGetError != null) {
        MachineConnectingErrorDialog(
            headerTitle = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
            dialogTitle = stringResource(R.string.addAppliance_scan_error_somethingWrong_title),
            dialogDescription = stringResource(R.string.addAppliance_scan_error_somethingWrong_description),
            tips = listOf(ConnectionErrorTips.COFFEE_BUTTON_CHECK, ConnectionErrorTips.DISTANCE_CHECK, ConnectionErrorTips.MACHINE_CHECK),
            state = state,
            onTryAgain = WifiNetworkEvent.OnWiFiListErrorDialogTryAgain(state.errorCode),
            onClose = WifiNetworkEvent.OnWiFiListErrorDialogClose,
            onDialogExit = WifiNetworkEvent.OnWifiListErrorDialogExit,
            onCustomerCare = WifiNetworkEvent.OnWiFiListErrorDialogCustomerCare,
            onDialogCancel = WifiNetworkEvent.OnWiFiListErrorDialogCancel,
            onEvent = onEvent,
            onTrackScreenEvent = WifiNetworkEvent.OnTrackConnectingSomethingWentWrongScreenEvent,
            onTrackErrorEvent = WifiNetworkEvent.OnTrackConnectingErrorEvent(
                pageName = "something-went-wrong",
                errorName = stringResource(R.string.addAppliance_scan_error_somethingWrong_title),
                errorCode = state.errorCode
            )
        )
        // Returning here keeps the list from being composed under the dialog.
        return
    }
    Column(
        modifier = Modifier
            .testTag(Screen.MACHINE_WIFI.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
    ) {
        NNTopAppBar(
            title = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
            titleType = TopBarTitleType.DEFAULT
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top
        ) {
            NNText(text = stringResource(R.string.addAppliance_wifiList_title), style = NNStyles.heading2XLBold)
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // The spinner and the empty banner exclude each other. The banner appears only after a
            // successful load that found no networks. The rows below are drawn outside this if, so
            // during a reload the previous list stays visible under the spinner; loadNetworks does
            // not clear it.
            if (state.isLoading) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    NNCircularProgressIndicator(size = NNCircularProgressIndicatorSize.LARGE, color = NNColors.foregroundDefault)
                }
            } else if (state.showEmptyWifiList) {
                NNText(text = stringResource(R.string.addAppliance_wifiList_banner_title), style = NNStyles.headingMDMedium)
                NNText(text = stringResource(R.string.addAppliance_wifiList_banner_subtitle), style = NNStyles.textMDRegular)
            }
            // The rows come from wifiListShownState, which holds the first five networks by signal
            // strength unless show more was chosen. Picking a row sends OnWifiSelected, which also
            // resets the password field, the banner and any earlier setting error.
            state.wifiListShownState.orEmpty().forEach { network ->
                NNListRow(
                    title = network.ssid,
                    iconLeft = NNIconImages.iconSymbolWifi32,
                    onClick = { onEvent(WifiNetworkEvent.OnWifiSelected(network)) }
                )
            }
            // Show more appears whenever the full list is longer than the shown one. For example,
            // with 8 networks and 5 shown, show more is offered. After OnShowMore, both lists hold
            // 8, so isShowMoreState selects show less instead. With 4 networks, neither button
            // appears.
            if (state.wifiListState.orEmpty().size > state.wifiListShownState.orEmpty().size) {
                NNTextButton(
                    text = stringResource(R.string.addAppliance_wifiList_button_showMore),
                    type = NNButtonType.OUTLINE,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onEvent(WifiNetworkEvent.OnShowMore) }
                )
            } else if (state.isShowMoreState) {
                NNTextButton(
                    text = stringResource(R.string.addAppliance_wifiList_button_showLess),
                    type = NNButtonType.OUTLINE,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onEvent(WifiNetworkEvent.OnShowLess) }
                )
            }
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // The advanced IP button is always shown, including while loading and when the list is
            // empty.
            NNTextButton(
                text = stringResource(R.string.addAppliance_wifiList_button_advancedIpConf),
                type = NNButtonType.OUTLINE,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onEvent(WifiNetworkEvent.OnAdvancedIPConfiguration) }
            )
        }
    }
}

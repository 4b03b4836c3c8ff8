/*
 * Draws a full-screen error page for a machine that failed to connect during pairing. It shows a
 * close header, a centered title and description, troubleshooting tips, an optional error code
 * chip and two buttons pinned to the bottom. The screen keeps no state of its own: it reads
 * WifiNetworkState and sends every tap and tracking call as a WifiNetworkEvent value through the
 * single onEvent callback. Private helpers build the header, the tip rows, the bottom buttons and
 * an exit confirmation dialog, which is drawn over the page while either exit flag in the state is
 * set.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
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
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Events are passed as values, not lambdas, and each control hands its value to onEvent, so the
 * caller decides what a tap means. Empty-string defaults render empty text, and an empty tips list
 * renders no rows but keeps the spacers around them.
 */
@Composable
@Suppress("LongMethod")
fun MachineConnectingErrorDialog(
    headerTitle: String = "",
    dialogTitle: String = "",
    dialogDescription: String = "",
    tips: List<ConnectionErrorTips> = listOf(),
    state: WifiNetworkState,
    onTryAgain: WifiNetworkEvent,
    onClose: WifiNetworkEvent,
    onDialogExit: WifiNetworkEvent,
    onCustomerCare: WifiNetworkEvent,
    onDialogCancel: WifiNetworkEvent,
    onEvent: (WifiNetworkEvent) -> Unit,
    onTrackScreenEvent: WifiNetworkEvent,
    onTrackErrorEvent: WifiNetworkEvent,
) {
    // Keyed on Unit, this runs once each time the screen enters composition and not on
    // recomposition, so each tracking event is sent once per appearance, screen event first and
    // error event second.
    LaunchedEffect(Unit) {
        onEvent(onTrackScreenEvent)

        onEvent(onTrackErrorEvent)
    }

    // Both flags lead to the same confirmation. Its buttons only send events, so the dialog goes
    // away only when the event handler clears whichever flag is set.
    if (state.showMachineConnectingExitDialog || state.showWifiListExitDialog) {
        ShowExitDialog(onEvent, onDialogExit, onDialogCancel)
    }

    SetStatusBarColor(darkIcons = true)

    // A Box lets the action buttons be laid over the bottom of the scrolling content instead of
    // taking height from it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(NNColors.backgroundSubtle.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            MachineErrorHeader(headerTitle, onEvent, onClose)

            // weight(1f) gives this column all the height left below the header, and
            // verticalScroll lets long text or many tips scroll inside that space.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(NNSpacings.spacing05.value)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NNText(
                    text = dialogTitle,
                    style = NNStyles.heading2XLBold,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(NNSpacings.spacing03.value))

                NNText(
                    text = dialogDescription,
                    style = NNStyles.textMDRegular,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(NNSpacings.spacing07.value))

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Adds one row per tip, in list order, each followed by a spacing05 gap. The
                    // last tip therefore also gets a gap before the spacing07 spacer below.
                    tips.forEach {
                        CheckTipItem(it)

                        Spacer(Modifier.size(NNSpacings.spacing05.value))
                    }
                }

                Spacer(Modifier.height(NNSpacings.spacing07.value))

                // The chip appears only when errorCode is non-null. Its text is the localized code
                // label, a space, then the code value.
                state.errorCode?.let {
                    NNChip(
                        text = "${stringResource(R.string.common_code)} $it",
                    )

                    Spacer(Modifier.height(NNSpacings.spacing05.value))
                }

                // This trailing space is the sum of the spacing11 and spacing06 tokens. It lets
                // the end of the content scroll up past the buttons drawn over the bottom of the
                // Box.
                Spacer(Modifier.height(NNSpacings.spacing11.value + NNSpacings.spacing06.value))
            }
        }

        // Being composed after the column inside the Box, the buttons draw on top of it. Their own
        // background hides any content scrolling underneath.
        ErrorActionComponents(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(NNColors.backgroundSubtle.value)
                .padding(NNSpacings.spacing05.value),
            onEvent,
            onTryAgain,
            onCustomerCare
        )
    }
}

/**
 * Uses a default WifiNetworkState and a no-op onEvent, so taps do nothing. The same tracking event
 * fills every action slot, and the three tips give the preview rows to show.
 */
@Preview(showBackground = true)
@Composable
fun MachineConnectingErrorDialogPreview() {
    MachineConnectingErrorDialog(
        headerTitle = stringResource(R.string.machine_vertuo_Generic),
        dialogTitle = "dialogTitle",
        dialogDescription = "dialogDescription",
        tips = listOf(
            ConnectionErrorTips.NETWORK_SETTINGS_CHECK,
            ConnectionErrorTips.ROUTER_RESET,
            ConnectionErrorTips.UNPLUG,
        ),
        state =  WifiNetworkState(),
        onTryAgain = WifiNetworkEvent.OnTrackConnectingScreenEvent,
        onClose = WifiNetworkEvent.OnTrackConnectingScreenEvent,
        onDialogExit = WifiNetworkEvent.OnTrackConnectingScreenEvent,
        onCustomerCare = WifiNetworkEvent.OnTrackConnectingScreenEvent,
        onDialogCancel = WifiNetworkEvent.OnTrackConnectingScreenEvent,
        onEvent = {},
        onTrackScreenEvent = WifiNetworkEvent.OnTrackConnectingScreenEvent,
        onTrackErrorEvent = WifiNetworkEvent.OnTrackConnectingErrorEvent(
            pageName = "",
            errorName = "",
            errorCode = ""
        )
    )
}

/**
 * Exit and Cancel each send their event through onEvent. The empty onDismissRequest sends no
 * event, so only those two buttons report a choice back to the state owner.
 */
@Composable
@Suppress("LongMethod")
private fun ShowExitDialog(
    onEvent: (WifiNetworkEvent) -> Unit,
    onDialogExit: WifiNetworkEvent,
    onDialogCancel: WifiNetworkEvent
) {
    NNDialog(
        title = stringResource(R.string.addAppliance_error_dialog_title),
        description = stringResource(R.string.addAppliance_connecting_failed_alert_description),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_exit),
            onClickAction = { onEvent(onDialogExit) },
            initialState = NNButtonState.DEFAULT
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
            onClickAction = { onEvent(onDialogCancel) }
        ),
        onDismissRequest = {}
    )
}

/**
 * Maps each tip to a localized title and an icon, then renders them as one list row. The when
 * expression has no else branch, so a new ConnectionErrorTips constant will not compile until it
 * gets a branch here.
 */
@Composable
@Suppress("LongMethod")
private fun CheckTipItem(tip: ConnectionErrorTips) {
    val (title, icon) = when (tip) {
        ConnectionErrorTips.NETWORK_SETTINGS_CHECK -> Pair(
            stringResource(R.string.addAppliance_connection_error_tips_first),
            NNIconImages.iconSymbolWifi32
        )

        ConnectionErrorTips.ROUTER_RESET -> Pair(
            stringResource(R.string.addAppliance_connection_error_tips_second),
            NNIconImages.iconSymbolUpdate32
        )

        ConnectionErrorTips.TRY_AGAIN_LATER -> Pair(
            stringResource(R.string.addAppliance_connection_error_noWifiNetwork_tips_third),
            NNIconImages.iconSymbolClock24
        )

        ConnectionErrorTips.UNPLUG -> Pair(
            stringResource(R.string.addAppliance_connection_error_tooWeak_tips_third),
            NNIconImages.iconMachineCable32
        )

        ConnectionErrorTips.COFFEE_BUTTON_CHECK -> Pair(
            stringResource(R.string.addAppliance_scan_error_tips_first),
            NNIconImages.iconMachineBrewButton32
        )

        ConnectionErrorTips.DISTANCE_CHECK -> Pair(
            stringResource(R.string.addAppliance_scan_error_tips_second),
            NNIconImages.iconSymbolGeolocation32
        )

        ConnectionErrorTips.MACHINE_CHECK -> Pair(
            stringResource(R.string.addAppliance_scan_error_tips_third),
            NNIconImages.iconMachineMachineTechnologyVl32
        )
    }

    // The row has a foregroundLight background and rounded radiusMD corners. Its empty
    // onActionClick means tapping a tip sends no event.
    NNListItem(
        modifier = Modifier.background(NNColors.foregroundLight.value),
        leadingIcon = icon,
        text = title,
        textAlign = TextAlign.Start,
        shape = RoundedCornerShape(NNRadii.radiusMD.value),
        onActionClick = { }
    )
}

/**
 * The caller supplies the modifier that places, fills and paints this block. Try again (SECONDARY)
 * is stacked above contact customer care (OUTLINE), both full width and LARGE, with a spacing05
 * gap between them.
 */
@Composable
@Suppress("LongMethod")
private fun ErrorActionComponents(
    modifier: Modifier,
    onEvent: (WifiNetworkEvent) -> Unit,
    onTryAgain: WifiNetworkEvent,
    onCustomerCare: WifiNetworkEvent,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        NNTextButton(
            text = stringResource(R.string.common_tryAgain),
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.SECONDARY,
            dimension = NNButtonDimension.LARGE,
            onClick = { onEvent(onTryAgain) }
        )

        Spacer(Modifier.height(NNSpacings.spacing05.value))

        NNTextButton(
            text = stringResource(R.string.common_contactCustomerCare),
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.OUTLINE,
            dimension = NNButtonDimension.LARGE,
            onClick = { onEvent(onCustomerCare) }
        )
    }
}

/**
 * The close icon and title are passed in the actions slot of NNTopAppBar with a LEFT_ALIGNED title
 * type. They form one full-width, padded row, with the icon at the start.
 */
@Composable
private fun MachineErrorHeader(
    title: String,
    onEvent: (WifiNetworkEvent) -> Unit,
    onClose: WifiNetworkEvent,
) {
    SetStatusBarColor(darkIcons = true)

    val headerContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(NNSpacings.spacing05.value),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clickable comes after size, so the tap area is only as large as the spacing05-sized
            // icon. A tap sends onClose through onEvent.
            NNIcon(
                image = NNIconImage(R.drawable.close_button),
                modifier = Modifier
                    .size(NNSpacings.spacing05.value)
                    .clickable { onEvent(onClose) },
                contentDescription = stringResource(R.string.common_close)
            )

            Spacer(Modifier.width(NNSpacings.spacing05.value))

            NNText(
                text = title,
                style = NNStyles.headingXLBold
            )
        }
    }

    NNTopAppBar(
        titleType = TopBarTitleType.LEFT_ALIGNED,
        actions = headerContent
    )
}

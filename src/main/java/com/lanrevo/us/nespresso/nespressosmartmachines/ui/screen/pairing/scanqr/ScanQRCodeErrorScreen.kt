/*
 * Draws the screen for a QR code that is not valid and reports every user action as a
 * ScanQRCodeEvent through onEvent; it holds no state of its own. The layout is a column: a top bar
 * with a close button, a LazyColumn that fills the remaining height and scrolls the title, tips
 * and error code, and two buttons fixed below it. The list content comes from ScanQRCodeState: one
 * row per entry of tipsList, and a code chip only when errorCode is set.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem

/** The gap between two items of the error screen's list. */
@Composable
internal fun ItemSpacer() {
    // spacing05 is also the side padding of the list and the buttons, so the gaps match the
    // margins.
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
}

/** The code read is not a machine's: the tips, its error code, and scanning again or asking for help. */
@Composable
fun ScanQRCodeErrorScreen(state: ScanQRCodeState, onEvent: (ScanQRCodeEvent) -> Unit) {
    // Keyed on Unit, so both analytics events are sent once when the screen enters composition,
    // not on each recomposition.
    LaunchedEffect(Unit) {
        onEvent(ScanQRCodeEvent.OnTrackErrorScreenEvent)
        onEvent(ScanQRCodeEvent.OnTrackErrorEvent)
    }
    // The system bar insets keep the top bar and the buttons clear of the status and navigation
    // bars.
    Column(
        modifier = Modifier
            .testTag(Screen.SCAN_QRCODE_ERROR.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
    ) {
        // Close sends OnErrorExit, the same event the scanning screen's close button sends.
        NNTopAppBar(
            titleType = TopBarTitleType.LEFT_ALIGNED,
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.CLOSE,
                    contentDescription = stringResource(R.string.common_close),
                    onClick = { onEvent(ScanQRCodeEvent.OnErrorExit) }
                )
            }
        )
        // weight(1f) gives the list only the height left over after the top bar and the buttons,
        // so the buttons stay at the bottom while the list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f).padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top
        ) {
            // The title and description share one item, both centred across the full width.
            item {
                NNText(stringResource(R.string.qrScan_error_notValid_title), NNStyles.heading2XLBold, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(stringResource(R.string.qrScan_error_notValid_description), NNStyles.textMDRegular, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
            }
            item(content = errorItemLambda)
            // Each tip becomes its own item followed by a gap; an empty tipsList adds no rows.
            state.tipsList.forEach { tip ->
                item {
                    // TRY_SCAN_AGAIN is the only kind handled. Its row has an empty action, so
                    // tapping it does nothing.
                    when (tip) {
                        ScanQRCodeErrorTips.TRY_SCAN_AGAIN -> NNListItem(
                            leadingIcon = NNIconImages.iconSymbolUpdate32,
                            text = stringResource(R.string.qrScan_error_notValid_tips_first),
                            textAlign = TextAlign.Start,
                            shape = RoundedCornerShape(NNRadii.radiusMD.value),
                            onActionClick = {}
                        )
                    }
                    ItemSpacer()
                }
            }
            // Shown only when errorCode is non-null: the common_code text, a space, then the code.
            state.errorCode?.let { code ->
                item { NNChip(text = "${stringResource(R.string.common_code)} $code") }
            }
        }
        // Placed outside the LazyColumn, so the buttons never scroll away.
        Column(modifier = Modifier.padding(NNSpacings.spacing05.value)) {
            // Try again sends OnErrorTryAgain. The customer care button below it, in the outline
            // style, sends OnErrorCustomerCare.
            NNTextButton(
                text = stringResource(R.string.common_tryAgain),
                modifier = Modifier.fillMaxWidth(),
                onClick = { onEvent(ScanQRCodeEvent.OnErrorTryAgain) }
            )
            ItemSpacer()
            NNTextButton(
                text = stringResource(R.string.common_contactCustomerCare),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                onClick = { onEvent(ScanQRCodeEvent.OnErrorCustomerCare) }
            )
        }
    }
}

/*
 * Shows a full-screen pairing error for the Barista machine kind: a header with a close icon, a
 * centred title and description that scroll, and a dismiss button pinned to the bottom. The screen
 * keeps no state of its own; every tap becomes a PairingEvent passed to the caller's onEvent. The
 * only state it reads is state.showExitDialog, which decides whether the exit confirmation is
 * drawn over the screen. The header, the action button and the exit dialog are separate
 * composables that share the same onEvent callback.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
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
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * onTrackEvent is an event value, not a callback, and is forwarded through onEvent rather than
 * sent on its own.
 */
@Composable
fun MachineBaristaNoServiceErrorDialog(
    state: PairingState,
    onEvent: (PairingEvent) -> Unit,
    onTrackEvent: PairingEvent
) {
    // The key Unit never changes, so the tracking event is sent once each time this screen enters
    // composition, not on every recomposition; leaving and re-entering composition sends it again.
    LaunchedEffect(Unit) {
             onEvent(onTrackEvent)
    }

    // The confirmation is composed alongside the screen while the flag is true, so hiding it
    // depends on the caller clearing showExitDialog after an exit or cancel event.
    if (state.showExitDialog) {
        ShowExitPairingDialog(onEvent)
    }

    SetStatusBarColor(darkIcons = true)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
    ) {
        // This column fills the Box, and the action button is drawn over its bottom edge rather
        // than placed after it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(NNColors.backgroundSubtle.value),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header
            MachineErrorHeader( stringResource(R.string.machine_kind_barista_name), onEvent)
            // Title and description
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(NNSpacings.spacing05.value)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The enclosing column has weight 1f, so it takes the height left after the
                // header, and any scrolling happens inside it rather than pushing the header away.
                NNText(
                    stringResource(R.string.addAppliance_pair_error_nespressoSystems_title),
                    style = NNStyles.heading2XLBold,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    stringResource(R.string.addAppliance_pair_error_nespressoSystems_description),
                    style = NNStyles.textMDRegular,
                    textAlign = TextAlign.Center
                )
                // The spacing11 plus spacing06 gap at the end of the scrolling content lets the
                // last lines of the description scroll clear of the overlaid dismiss button.
                Spacer(
                    modifier = Modifier.height(
                        NNSpacings.spacing11.value + NNSpacings.spacing06.value
                    )
                )
            }
        }
        // Dismiss button

        PairingErrorActionComponents(modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .background(NNColors.backgroundSubtle.value)
            .padding(NNSpacings.spacing05.value),
            onEvent = onEvent
        )
    }
}

/**
 * onEvent is a no-op here, so taps in the preview do nothing.
 */
@Preview(showBackground = true)
@Composable
fun MachineBaristaNoServiceErrorDialogPreview() {
    MachineBaristaNoServiceErrorDialog(
        state = PairingState(),
        onEvent = {},
        onTrackEvent = PairingEvent.OnTrackPairingScreenEvent
    )
}

/**
 * Places the given title to the right of a close icon in a left-aligned top bar; tapping the icon
 * sends OnErrorDialogClose.
 */
@Composable
fun MachineErrorHeader(title: String, onEvent: (PairingEvent) -> Unit) {
    SetStatusBarColor(darkIcons = true)
    NNTopAppBar(
        titleType = TopBarTitleType.LEFT_ALIGNED,
        navigationIcon = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(NNSpacings.spacing05.value),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clickable modifier is applied after size, so the tap target is exactly the
                // spacing05 icon square.
                NNIcon(
                    NNIconImage(R.drawable.close_button),
                    modifier = Modifier
                        .size(NNSpacings.spacing05.value)
                        .clickable {
                            onEvent(PairingEvent.OnErrorDialogClose)
                        },
                    contentDescription = stringResource(R.string.common_close)
                )

                Spacer(Modifier.width(NNSpacings.spacing05.value))
                NNText(title, style = NNStyles.headingXLBold)
            }
        }
    )
}

/**
 * The caller supplies all placement and background through modifier; inside, a single full-width
 * secondary button sends OnErrorDialogBaristaDismiss.
 */
@Composable
fun PairingErrorActionComponents(
    modifier: Modifier,
    onEvent: (PairingEvent) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        NNTextButton(
            text = stringResource(R.string.common_dismiss),
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.SECONDARY,
            dimension = NNButtonDimension.LARGE
        ) {
            onEvent(PairingEvent.OnErrorDialogBaristaDismiss)
        }
    }
}

@Composable
fun ShowExitPairingDialog(onEvent: (PairingEvent) -> Unit) {
    // onDismissRequest is a no-op, so any dismiss request that NNDialog reports is ignored; only
    // Exit or Cancel send an event, and the description is capped at three lines.
    NNDialog(
        title = stringResource(R.string.addAppliance_error_dialog_title),
        onDismissRequest = { },
        description = stringResource(R.string.addAppliance_error_dialog_subtitle),
        primaryCTA = PrimaryCTABundle(text = stringResource(R.string.common_exit),
            initialState = NNButtonState.DEFAULT,
            onClickAction = {
                onEvent(PairingEvent.OnExitPairingDialogExit)
            }),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
        ) {
            onEvent(PairingEvent.OnExitPairingDialogCancel)
        },
        descriptionMaxLines = 3
    )
}

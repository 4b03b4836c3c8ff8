/*
 * Shows a confirmation screen after an account is deleted and reports every user action upward as
 * a DeleteAccountSuccessEvent through one onEvent callback. On entering composition it sends a
 * tracking event once. It then lays out a top bar with a close icon, a scrollable body with a
 * check badge, title, description and information card, and a bottom button. Close sends OnExit
 * and the button sends OnDone. The screen keeps no state, so navigation and analytics rest
 * entirely on how the caller handles these events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNInformationCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun DeleteAccountSuccessScreen(onEvent: (DeleteAccountSuccessEvent) -> Unit) {

    // Keyed on Unit, so the effect runs once each time the screen enters composition rather than
    // on every recomposition. If the screen leaves composition and comes back, the tracking event
    // is sent again.
    LaunchedEffect(Unit) {
        onEvent(DeleteAccountSuccessEvent.OnTrackDeleteAccountSuccessScreenEvent)
    }

    // Runs on every composition with darkIcons set to true; what it changes is decided inside
    // SetStatusBarColor.
    SetStatusBarColor(darkIcons = true)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
    ) {
        NNTopAppBar(
            actions = { TopBarCloseAction(onEvent) },
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
        // SpaceBetween on a full-size column keeps the button block pinned to the bottom. The body
        // column above it takes the leftover height.
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxSize()
        ) {
            // weight(1f) lets this body claim all height not used by the button block.
            // verticalScroll then lets the content scroll instead of pushing the button off screen
            // when it is taller than that space.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxSize()
                    .padding(horizontal = NNSpacings.spacing05.value),
            ) {
                // The background is placed before size, so the circle fills the whole spacing10 +
                // spacing05 square. The padding after size shrinks only the glyph, leaving
                // spacing06 on each side inside the circle.
                NNIcon(
                    image = NNIconImages.iconSymbolCheck24,
                    contentDescription = stringResource(R.string.common_close),
                    modifier = Modifier
                        .background(NNColors.backgroundDefault.value, CircleShape)
                        .size(NNSpacings.spacing10.value + NNSpacings.spacing05.value)
                        .padding(NNSpacings.spacing06.value)
                )
                NNText(
                    text = stringResource(R.string.account_deleteAccountConfirmation_title),
                    style = NNStyles.heading2XLBold,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = NNSpacings.spacing03.value)
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = stringResource(R.string.account_deleteAccountConfirmation_description),
                    style = NNStyles.textMDRegular,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = NNSpacings.spacing03.value)
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                // stringResource has to be called from composable scope, so the text is resolved
                // here and passed to the card as plain text.
                val title = stringResource(R.string.account_deleteAccountConfirmation_banner_description)
                NNInformationCard(
                    icon = NNIconImages.iconSymbolClock24,
                    text = title
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(horizontal = NNSpacings.spacing05.value)
            ) {
                // The trailing lambda is the click handler; it sends OnDone through the shared
                // callback.
                NNTextButton(
                    text = stringResource(R.string.common_done),
                    type = NNButtonType.SECONDARY,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    emitDone(onEvent)
                }
                // Leaves a gap below the button above the inset-padded bottom edge.
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            }
        }
    }
}

@Composable
private fun TopBarCloseAction(onEvent: (DeleteAccountSuccessEvent) -> Unit) {
    // Because clickable comes after padding and before size, only the spacing06-sized icon square
    // reacts to taps, not the surrounding padding. The vertical padding adds spacing02 to
    // spacing05, making it slightly taller than the horizontal padding.
    NNIcon(
        image = NNIconImage(R.drawable.close_button),
        color = NNColors.foregroundDefault,
        modifier = Modifier
            .padding(horizontal = NNSpacings.spacing05.value, vertical = NNSpacings.spacing05.value + NNSpacings.spacing02.value)
            .clickable { emitExit(onEvent) }
            .size(NNSpacings.spacing06.value),
        contentDescription = stringResource(R.string.common_close),
    )
}

/**
 * Maps the bottom button tap to OnDone, keeping event construction out of the layout code.
 */
private fun emitDone(onEvent: (DeleteAccountSuccessEvent) -> Unit) {
    onEvent(DeleteAccountSuccessEvent.OnDone)
}

/**
 * Maps the top-bar close tap to OnExit, which lets the caller handle close separately from done.
 */
private fun emitExit(onEvent: (DeleteAccountSuccessEvent) -> Unit) {
    onEvent(DeleteAccountSuccessEvent.OnExit)
}

/**
 * The preview passes an empty lambda, so taps and the tracking effect do nothing in the preview.
 */
@Preview(showBackground = true)
@Composable
fun DeleteAccountSuccessScreenPreview() = DeleteAccountSuccessScreen {}

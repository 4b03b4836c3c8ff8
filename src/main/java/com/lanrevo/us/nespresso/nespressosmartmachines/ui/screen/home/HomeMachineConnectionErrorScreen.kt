/*
 * Shows the home error for a machine that could not be reached, and gives the shared layout that
 * the home error screens use. The screen fills HomeErrorContent with its texts and two actions.
 * Every tap becomes a HomeEvent passed up through onEvent: the close button sends OnCloseClick,
 * and each action button sends OnHandleErrorAction carrying its own ErrorAction. On its first
 * composition the screen also reports the screen view and the funnel step.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * The machine could not be reached (not found or not paired over Bluetooth).
 */
@Composable
fun HomeMachineConnectionErrorScreen(
    onEvent: (HomeEvent) -> Unit,
) {
    // Keyed on Unit, so the two tracking events go out once each time the screen enters
    // composition, not on every recomposition. HomeViewModel records both under the
    // no-machine-connection analytics name, one as a screen view and one as an interaction.
    LaunchedEffect(Unit) {
        onEvent(HomeEvent.OnTrackHomeMachineConnectionErrorScreenEvent)
        onEvent(HomeEvent.OnTrackHomeMachineConnectionErrorScreenFunnelEvent)
    }
    HomeErrorContent(
        title = stringResource(R.string.common_noMachine_connection_title),
        description = stringResource(R.string.common_noMachine_connection_description),
        primaryAction = ErrorAction.TRY_AGAIN,
        secondaryAction = ErrorAction.SUPPORT,
        onEvent = onEvent,
    )
}

/** The layout of the home error screens: a close button, the texts and one button per action. */
@Composable
internal fun HomeErrorContent(
    title: String,
    description: String,
    primaryAction: ErrorAction,
    secondaryAction: ErrorAction,
    onEvent: (HomeEvent) -> Unit,
) {
    // The system bar insets keep the close button clear of the status bar, and keep the texts and
    // buttons clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
    ) {
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.CLOSE,
                    contentDescription = "close",
                    onClick = { onEvent(HomeEvent.OnCloseClick) },
                )
            },
        )
        Column(
            modifier = Modifier.fillMaxSize().padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing05.value),
        ) {
            NNText(text = title, style = NNStyles.heading2XLBold)
            NNText(text = description, style = NNStyles.textMDRegular)
            // Each button sends the action it shows, so the caller chooses which action is
            // primary. HomeViewModel reloads the machine list for TRY_AGAIN.
            NNTextButton(
                text = stringResource(primaryAction.textRes()),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.PRIMARY,
                onClick = { onEvent(HomeEvent.OnHandleErrorAction(primaryAction)) },
            )
            NNTextButton(
                text = stringResource(secondaryAction.textRes()),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                onClick = { onEvent(HomeEvent.OnHandleErrorAction(secondaryAction)) },
            )
        }
    }
}

/**
 * The when has no else branch, so a new ErrorAction entry will not compile until it is given a
 * label here.
 */
private fun ErrorAction.textRes(): Int = when (this) {
    ErrorAction.TRY_AGAIN -> R.string.common_tryAgain
    ErrorAction.SUPPORT -> R.string.common_contactCustomerCare
}

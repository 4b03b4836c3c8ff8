/*
 * Shows the screen for removing and hard-resetting a machine, and passes every user action to the
 * caller as a SettingsEvent through onEvent instead of changing any state itself. The main
 * composable draws a top bar, an icon with title and description, and an alert-styled button. It
 * then calls handler composables that read flags and hardResetStatus from SettingsState to show
 * dialogs or fire one-off effects. The button sends OnClickHardResetAndRemove. The values the
 * state holder then puts in showHardResetConfirmDialog and hardResetStatus decide which dialog,
 * loader or follow-up event appears.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnBack
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnClickHardResetAndRemove
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnDismissHardResetDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnHardResetAndRemoveConfirm
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnHardResetSuccess
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnLostConnectivityAlertDismiss
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnShowFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnTrackRemoveAndResetMachineConfirmationPopupEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnTrackRemoveAndResetMachineEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnTrackRemoveMachineScreenEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnTrackSoftHardResetErrorEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnTrackSoftHardResetErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent.OnUpdateErrorDialogContent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineBusyDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NoInternetDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName

/**
 * Presents the hard reset and remove interface with a confirmation dialog.
 */
@Composable
fun SettingsHardResetAndRemoveScreen(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {
    // Sends the system back gesture to the same OnBack event as the top bar arrow, so both ways of
    // leaving the screen behave the same.
    BackHandler { onBackClick(onEvent) }

    // Keyed on Unit, the screen-view tracking event fires once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        onEvent(OnTrackRemoveMachineScreenEvent)
    }

    val scrollState = rememberScrollState()

    // The alert stays only while showLostConnectivityAlert is true, so it closes only after the
    // state holder handles OnLostConnectivityAlertDismiss.
    if (state.showLostConnectivityAlert) {
        showNNLostConnectivityAlert(onEvent)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNTopAppBar(
            navigationIcon = { topBarBackButton(onEvent) },
            title = state.machine.getMachineName(),
            titleType = TopBarTitleType.DEFAULT
        )

        // The navigation bar inset padding keeps the button clear of the system navigation bar,
        // and the vertical scroll lets the content scroll when the screen is too short for it.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This block takes its content height, and a weighted spacer after it pushes the button
            // to the bottom when the content is short.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(NNSpacings.spacing05.value))
                // The icon is spacing10 plus spacing05 wide, and spacing06 of inner padding
                // shrinks the glyph inside that circle. Clip comes before background so the fill
                // is round, and padding comes after background so the fill covers the full size.
                NNIcon(
                    image = NNIconImages.iconSymbolRemove24,
                    modifier = Modifier
                        .size(NNSpacings.spacing10.value + NNSpacings.spacing05.value)
                        .clip(NNShape.Circle.value)
                        .background(NNColors.foregroundLight.value)
                        .padding(NNSpacings.spacing06.value),
                )
                Spacer(Modifier.height(NNSpacings.spacing07.value))
                NNText(
                    text = stringResource(R.string.settings_home_removeAndReset_title),
                    style = NNStyles.heading2XLBold
                )
                Spacer(Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = stringResource(R.string.settings_removeAndReset_description),
                    style = NNStyles.textMDRegular
                )
                Spacer(Modifier.height(NNSpacings.spacing05.value))
            }
            Spacer(modifier = Modifier.weight(1f))

            // Button
            showRemoveAndResetButton(onEvent)
        }

        // Each handler composes nothing when its flag or status is idle, so these calls only add
        // dialogs or effects and never change the layout above.
        handleHardResetStatus(state, onEvent)
        handleMachineBusyDialog(state, onEvent)
        handleNoInternetDialog(state, onEvent)
        // --- Confirmation Dialog ---
        handleHardResetAndRemoveConfirmDialog(state, onEvent)
    }
}

@Composable
fun handleHardResetStatus(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {
    // Binding status lets the Error branch read errorType through a smart cast.
    when (val status = state.hardResetStatus) {
        is HardResetStatus.Loading -> {
            showLoaderDialog()
        }

        is HardResetStatus.Success -> {
            // Keyed on Unit, OnHardResetSuccess fires once when this branch enters composition. It
            // fires again only if the status leaves Success and comes back to it.
            LaunchedEffect(Unit) {
                onEvent(OnHardResetSuccess)
            }
        }

        is HardResetStatus.Error -> {
            // errorInfo is worked out on every recomposition, but the effect is keyed on status,
            // so the four events run once for each distinct Error value. The dialog content is
            // updated first, so it is already set when OnShowFailureScreen is sent, and both
            // tracking calls use the same trackingAnalyticsScreen.
            val errorInfo = status.errorType.getErrorInfo()
            LaunchedEffect(status) {
                onEvent(OnUpdateErrorDialogContent(errorInfo.title, errorInfo.description, errorInfo.checklist, errorInfo.code))
                onEvent(OnShowFailureScreen)
                onEvent(OnTrackSoftHardResetErrorScreen(errorInfo.trackingAnalyticsScreen))
                onEvent(OnTrackSoftHardResetErrorEvent(errorInfo.trackingAnalyticsScreen))
            }
        }

        // Idle draws nothing and fires no events.
        HardResetStatus.Idle -> {}
    }
}

@Composable
fun handleMachineBusyDialog(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    // Machine busy dialog
    if (state.showMachineBusyDialog) {
        MachineBusyDialog(
            description = stringResource(R.string.common_tryAgain_description),
            onDismiss = { onDismissMachineBusyDialog(onEvent) })
    }
}

/**
 * Dismissal only sends an event, so the busy dialog stays on screen until the state holder clears
 * showMachineBusyDialog.
 */
fun onDismissMachineBusyDialog(onEvent: (SettingsEvent) -> Unit) {
    onEvent(SettingsEvent.OnDismissMachineBusyDialog)
}

@Composable
fun handleNoInternetDialog(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {
    // This dialog depends only on showVMiniNoInternetDialog and not on hardResetStatus.
    if (state.showVMiniNoInternetDialog) {
        NoInternetDialog(
            onRetry = { onNoInternetDialogRetry(onEvent) },
            onDismiss = { onNoInternetDialogDismiss(onEvent) }
        )
    }
}

/**
 * Retry closes the dialog first and then sends the same click event as the main button, which
 * restarts the flow at the remove-and-reset step. Unlike onRemoveAndResetClick, it does not send
 * OnTrackRemoveAndResetMachineEvent.
 */
fun onNoInternetDialogRetry(onEvent: (SettingsEvent) -> Unit) {
    onEvent(SettingsEvent.OnDismissVMiniNoInternetDialog)
    onEvent(SettingsEvent.OnClickHardResetAndRemove)
}

fun onNoInternetDialogDismiss(onEvent: (SettingsEvent) -> Unit) {
    onEvent(SettingsEvent.OnDismissVMiniNoInternetDialog)
}

fun onBackClick(onEvent: (SettingsEvent) -> Unit) {
    onEvent(OnBack)
}

@Composable
fun topBarBackButton(onEvent: (SettingsEvent) -> Unit) {
    // The click goes through onBackIconChanged, which sends OnBack, the same event as the system
    // back handler.
    NNIconButton(
        type = IconButtonType.GHOST,
        icon = IconButton.ARROW_BACK,
        contentDescription = "back",
        onClick = { onBackIconChanged(onEvent, true) }
    )
}

fun onBackIconChanged(onEvent: (SettingsEvent) -> Unit, changed: Boolean) {
    onEvent(OnBack)
}

@Composable
fun showLoaderDialog() {
    // The loader has no dismiss action here and stays up for as long as hardResetStatus is
    // Loading.
    NNLoaderDialog(stringResource(R.string.common_loader_removing_machine))

}

@Composable
fun showNNLostConnectivityAlert(
    onEvent: (SettingsEvent) -> Unit
) {
    // The alert's only action is dismissal, which goes through onLostConnectivityAlertDismiss.
    NNLostConnectivityAlert(
        onDismiss = {
            onLostConnectivityAlertDismiss(onEvent)
        }
    )
}

fun onLostConnectivityAlertDismiss(onEvent: (SettingsEvent) -> Unit) {
    onEvent(OnLostConnectivityAlertDismiss)
}

@Composable
fun showRemoveAndResetButton(onEvent: (SettingsEvent) -> Unit) {
    // The height is the sum of spacing08 and spacing03, and NNButtonType.ALERT gives the button
    // its warning style.
    NNTextButton(
        text = stringResource(R.string.settings_removeAndReset_button_removeAndReset),
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        type = NNButtonType.ALERT,
        onClick = { onRemoveAndResetClick(onEvent) }
    )
}

/**
 * The action event is sent before the tracking event, and the tracking event carries the fixed
 * label "remove and reset".
 */
fun onRemoveAndResetClick(onEvent: (SettingsEvent) -> Unit) {
    onEvent(OnClickHardResetAndRemove)
    onEvent(OnTrackRemoveAndResetMachineEvent("remove and reset"))
}


@Composable
fun handleHardResetAndRemoveConfirmDialog(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {
    // The dialog exists only while showHardResetConfirmDialog is true, so both of its buttons must
    // send OnDismissHardResetDialog for it to close.
    if (state.showHardResetConfirmDialog) {
        // Keyed on Unit, so this tracking event is sent once each time the dialog enters
        // composition, not on each recomposition.
        LaunchedEffect(Unit) {
            // If the flag goes false and then true again, the dialog re-enters composition and
            // this tracking event fires again.
            onEvent(OnTrackRemoveAndResetMachineConfirmationPopupEvent)
        }
        // The Remove and Cancel buttons are the only ways out of this dialog, and each one clears
        // the dialog flag through an event.
        NNDialog(
            title = stringResource(R.string.settings_removeAndReset_alert_removeAndReset_title),
            onDismissRequest = { ignoreDismissRequest(false) },
            description = stringResource(R.string.settings_removeAndReset_alert_description),
            primaryCTA = PrimaryCTABundle(
                text = stringResource(R.string.common_remove),
                onClickAction = { onHardResetConfirmClick(onEvent) }
            ),
            secondaryCTA = SecondaryCTABundle(
                text = stringResource(R.string.common_cancel),
                onClickAction = { onHardResetCancelClick(onEvent) }
            ),
        )
    }
}

/**
 * The close request is sent before the confirm event, so the confirmation is asked to close before
 * the reset request goes out.
 */
fun onHardResetConfirmClick(onEvent: (SettingsEvent) -> Unit) {
    onEvent(OnDismissHardResetDialog)
    onEvent(OnHardResetAndRemoveConfirm)
}

/**
 * Cancel only closes the dialog and sends no reset or tracking event.
 */
fun onHardResetCancelClick(onEvent: (SettingsEvent) -> Unit) {
    onEvent(OnDismissHardResetDialog)
}

// Dismissal outside the dialog buttons is ignored.
fun ignoreDismissRequest(dismissed: Boolean) {
}

/*
 * Shows the machine-software update screen, either while it checks for a new version or while an
 * update is already running, and turns the state's FOTA status into one-shot events. On first
 * composition the screen sends tracking events and, when nothing is running, a check request; each
 * private Manage helper then watches for one status value and fires its event once while that
 * status holds. While an update runs, the back button is hidden and the in-progress title and
 * description replace the checking text. Dismissing the lost-connectivity alert sends the dismiss
 * event and then OnBack.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun SettingsUpdateScreen(
    state: SettingsState,
    forceInProgress: Boolean,
    onEvent: (SettingsEvent) -> Unit
) {
    // Either flag alone is enough, so a caller can force the in-progress view before the status
    // itself reaches InProgress.
    val isInProgress = forceInProgress || state.fotaStatus == FotaStatus.InProgress
    // Keyed on Unit, this block runs once each time the screen enters composition and reads
    // isInProgress only at that moment. A later status change does not re-run it, so the check is
    // requested only when the screen opens in checking mode.
    LaunchedEffect(Unit) {
        if (isInProgress) {
            onEvent(SettingsEvent.OnTrackSoftwareUpdateInProgressScreenEvent)
        } else {
            onEvent(SettingsEvent.OnTrackSoftwareCheckingUpdatesScreenEvent)
            onEvent(SettingsEvent.OnCheckForUpdate)
        }
    }

    // The alert stays in composition for as long as the flag is true; its dismiss callback is the
    // only path out shown here.
    if (state.showLostConnectivityAlert) ShowNNLostConnectivityAlert(onEvent)

    // Each helper wraps its effect in a status check, so the effect starts when the status first
    // matches. If the status leaves that value and later returns, the effect leaves composition
    // and starts again. Only one status can match at a time, so at most one helper's effect is
    // active.
    ManageFotaAvailable(state, onEvent)
    ManageFotaNotAvailable(state, onEvent)
    // The error handler also needs isInProgress, because the error event reports which phase
    // failed.
    ManageFotaError(isInProgress, state, onEvent)
    ManageFotaCompleted(state, onEvent)

    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            navigationIcon = {
                // No way back while an update is running
                if (!isInProgress) {
                    NNIconButton(
                        type = IconButtonType.GHOST,
                        icon = IconButton.ARROW_BACK,
                        contentDescription = "back",
                        onClick = { onEvent(SettingsEvent.OnBack) }
                    )
                }
            },
            titleType = TopBarTitleType.DEFAULT
        )
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(horizontal = NNSpacings.spacing05.value, vertical = NNSpacings.spacing07.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_logotypes_nespresso_nespresso_monogram_dark),
                contentDescription = "",
                modifier = Modifier.size(NNSpacings.spacing09.value)
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // The checking view shows a single heading; the in-progress view adds a description
            // under its title.
            if (!isInProgress) {
                NNText(text = stringResource(R.string.settings_update_checking), style = NNStyles.heading2XLBold)
            } else {
                NNText(text = stringResource(R.string.settings_machineSoftware_updateInProgress_title), style = NNStyles.heading2XLBold)
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(text = stringResource(R.string.settings_machineSoftware_updateInProgress_description), style = NNStyles.textMDRegular)
            }

            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            NNCircularProgressIndicator(
                size = NNCircularProgressIndicatorSize.LARGE,
                color = NNColors.foregroundDefault
            )
        }
    }
}

@Composable
private fun ManageFotaAvailable(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {
    if (state.fotaStatus == FotaStatus.Available) {
        LaunchedEffect(Unit) {
            // Available and NotAvailable send the same event, so telling them apart is left to
            // whatever handles it against the state.
            onEvent(SettingsEvent.OnUpdateCheckFinished)
        }
    }
}

@Composable
private fun ManageFotaNotAvailable(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {
    if (state.fotaStatus == FotaStatus.NotAvailable) {
        LaunchedEffect(Unit) {
            onEvent(SettingsEvent.OnUpdateCheckFinished)
        }
    }
}

@Composable
private fun ManageFotaError(
    isInProgress: Boolean,
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    if (state.fotaStatus == FotaStatus.Error) {
        LaunchedEffect(Unit) {
            // This reads isInProgress as captured when the effect starts. For example,
            // forceInProgress true with status Error reports phase InProgress with
            // "software-update-in-progress"; with both false, it reports Checking with
            // "software-checking-updates".
            if (isInProgress) {
                onEvent(SettingsEvent.OnUpdateError(FotaStatus.InProgress, "software-update-in-progress"))
            } else {
                onEvent(SettingsEvent.OnUpdateError(FotaStatus.Checking, "software-checking-updates"))
            }
            // Both calls run in one coroutine, so the tracking event always follows the error
            // event.
            onEvent(SettingsEvent.OnTrackNoMachineConnectionErrorScreenEvent)
        }
    }
}

@Composable
private fun ManageFotaCompleted(state: SettingsState, onEvent: (SettingsEvent) -> Unit) {
    if (state.fotaStatus == FotaStatus.Completed) {
        LaunchedEffect(Unit) {
            // Like the other helpers, this fires once per entry into the Completed status, not
            // once per recomposition.
            onEvent(SettingsEvent.OnUpdateCompleted)
        }
    }
}

@Composable
private fun ShowNNLostConnectivityAlert(onEvent: (SettingsEvent) -> Unit) {
    NNLostConnectivityAlert(
        onDismiss = {
            onEvent(SettingsEvent.OnLostConnectivityAlertDismiss)
            onEvent(SettingsEvent.OnBack)
        }
    )
}

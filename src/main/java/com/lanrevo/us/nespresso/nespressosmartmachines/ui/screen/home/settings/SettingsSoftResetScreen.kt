/*
 * Draws the soft reset settings screen purely from SettingsState and turns every user action into
 * a SettingsEvent passed to onEvent, without changing anything itself. The main column shows an
 * icon, a title, a description and a reset button. State flags decide which overlays are composed
 * on top: a confirmation dialog, a busy dialog, a no-internet dialog, a lost-connectivity alert,
 * or the loader and effects driven by softResetStatus. The flow the code supports is button tap,
 * confirmation, OnStartSoftReset, then a Loading status that ends in Success or Error, with the
 * event handler moving the state through each step.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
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
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineBusyDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NoInternetDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName

/**
 * Entry point for the screen; the only local state is the scroll position, so anything that must
 * persist, such as which dialog is open, has to live in SettingsState.
 */
@Composable
fun SettingsSoftResetScreen(
    state: SettingsState,
    onEvent: (event: SettingsEvent) -> Unit,
) {
    // System back sends the same OnBack event as the arrow in the top bar, so both paths leave the
    // screen the same way.
    BackHandler {
        onEvent(SettingsEvent.OnBack)
    }
    // Keyed on Unit, the screen-view tracking event fires once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackSoftResetScreen)
    }
    val  scrollState = rememberScrollState()

    // The alert is composed only while the flag is true, so closing it depends on the event
    // handler clearing showLostConnectivityAlert.
    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent = onEvent)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
    ) {
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT,
            title = state.machine.getMachineName(),
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(SettingsEvent.OnBack) }
                )
            }
        )
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value)
                .verticalScroll(state = scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A weighted spacer after this column takes all space left over in the scrolling
            // column, which pushes the action button to the bottom when the text is short.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxSize()
            ) {
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                // The icon box is spacing10 plus spacing05 across. It is clipped to a circle
                // before the background is drawn so the fill stays round, and the spacing06
                // padding comes after the background, so it shrinks the glyph, not the circle.
                val iconModifier = Modifier.size(NNSpacings.spacing10.value + NNSpacings.spacing05.value)
                    .clip(NNShape.Circle.value)
                    .background(NNColors.foregroundLight.value)
                    .padding(NNSpacings.spacing06.value)
                NNIcon(
                    image = NNIconImages.iconMachineSettings32,
                    modifier = iconModifier
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                NNText(
                    text = stringResource(id = R.string.settings_resetSettings_title),
                    style = NNStyles.heading2XLBold,
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = stringResource(id = R.string.settings_resetSettings_description),
                    style = NNStyles.textMDRegular,
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            }
            Spacer(modifier = Modifier.weight(1f))
            ActionButton(onEvent = onEvent)
        }
        // Each of these handlers reads its own part of state and composes nothing when its flag is
        // off or the status is Idle.
        HandleSoftResetConfirmDialog(state = state, onEvent = onEvent)
        HandleMachineBusyDialog(state = state, onEvent = onEvent)
        HandleNoInternetDialog(state = state, onEvent = onEvent)
        HandleSoftResetStatus(state = state, onEvent = onEvent)
    }
}

/**
 * Shown while showSoftResetConfirmDialog is true; the empty onDismissRequest means a dismiss
 * request from the dialog sends no event, so only the two buttons can clear the flag.
 */
@Composable
private fun HandleSoftResetConfirmDialog(
    state: SettingsState,
    onEvent: (event: SettingsEvent) -> Unit,
) {
    if (state.showSoftResetConfirmDialog) {
        onEvent(SettingsEvent.OnTrackSoftResetConfirmationPopup)
        // Erase starts the reset first and then closes the dialog, while Cancel only closes it, so
        // both buttons end with OnDismissSoftResetDialog.
        NNDialog(
            title = stringResource(id = R.string.settings_resetSettings_alert_reset_title),
            onDismissRequest = { },
            description = stringResource(id = R.string.settings_removeAndReset_alert_description),
            primaryCTA = PrimaryCTABundle(
                text = stringResource(id = R.string.common_erase),
                onClickAction = {
                    onEvent(SettingsEvent.OnStartSoftReset)
                    onEvent(SettingsEvent.OnDismissSoftResetDialog)
                }
            ),
            secondaryCTA = SecondaryCTABundle(
                text = stringResource(id = R.string.common_cancel),
                onClickAction = { onEvent(SettingsEvent.OnDismissSoftResetDialog) }
            ),
        )
    }
}

/**
 * Maps softResetStatus to UI and effects: Idle composes nothing, Loading shows the loader dialog,
 * and Success and Error each fire events from an effect instead of during composition.
 */
@Composable
private fun HandleSoftResetStatus(
    state: SettingsState,
    onEvent: (event: SettingsEvent) -> Unit,
) {
    when (val status = state.softResetStatus) {
        is SoftResetStatus.Error -> {
            // Error info is derived on every recomposition but only read inside the effect;
            // because the effect is keyed on status, a new Error value reruns it, while
            // recompositions with an equal value do not.
            val errorInfo = status.errorType.getErrorInfo()
            LaunchedEffect(status) {
                onEvent(
                    SettingsEvent.OnUpdateErrorDialogContent(
                        failureTitle = errorInfo.title,
                        failureDescription = errorInfo.description,
                        failureCheckList = errorInfo.checklist,
                        failureCode = errorInfo.code
                    )
                )
                // The dialog content is sent before OnShowFailureScreen so the failure screen has
                // its title, description, checklist and code when it opens; both tracking events
                // then reuse the same trackingAnalyticsScreen value.
                onEvent(SettingsEvent.OnShowFailureScreen)
                onEvent(SettingsEvent.OnTrackSoftHardResetErrorScreen(errorInfo.trackingAnalyticsScreen))
                onEvent(SettingsEvent.OnTrackSoftHardResetErrorEvent(errorInfo.trackingAnalyticsScreen))
            }
        }

        SoftResetStatus.Loading -> {
            // Keyed on status, the in-progress tracking fires once per entry into Loading, and the
            // loader stays on screen for as long as the status remains Loading.
            LaunchedEffect(status) {
                onEvent(SettingsEvent.OnTrackSoftResetInProgressPopup)
            }
            NNLoaderDialog(title = stringResource(id = R.string.settings_resetSettings_loader_erasingSettings))
        }

        SoftResetStatus.Success -> {
            // A Unit key still runs once per arrival at Success, because leaving this branch
            // removes the effect and coming back composes a fresh one.
            LaunchedEffect(Unit) {
                onEvent(SettingsEvent.OnSoftResetSuccess)
            }
        }

        SoftResetStatus.Idle -> Unit
    }
}

/**
 * Full-width reset button, spacing08 plus spacing03 tall; a tap first sends the reset request and
 * then the tracking event, in that order.
 */
@Composable
private fun ActionButton(
    onEvent: (SettingsEvent) -> Unit,
) {
    NNTextButton(
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        type = NNButtonType.SECONDARY,
        text = stringResource(id = R.string.settings_resetSettings_button_title),
        onClick = {
            onEvent(SettingsEvent.OnClickResetMySettings)
            onEvent(SettingsEvent.OnTrackSoftResetEvent)
        },
    )
}

/**
 * Shown while showMachineBusyDialog is true, with the shared try-again text; dismissing only sends
 * an event, so the dialog stays until the handler clears the flag.
 */
@Composable
private fun HandleMachineBusyDialog(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit,
) {
    if (state.showMachineBusyDialog) {
        val bodyText = stringResource(id = R.string.common_tryAgain_description)
        MachineBusyDialog(
            description = bodyText,
            onDismiss = { onEvent(SettingsEvent.OnDismissMachineBusyDialog) }
        )
    }
}

/**
 * Retry closes the dialog and then replays OnClickResetMySettings, repeating the button's request
 * without its OnTrackSoftResetEvent tracking call; a plain dismiss only closes it.
 */
@Composable
private fun HandleNoInternetDialog(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit,
) {
    if (state.showVMiniNoInternetDialog) {
        NoInternetDialog(
            onRetry = {
                onEvent(SettingsEvent.OnDismissVMiniNoInternetDialog)
                onEvent(SettingsEvent.OnClickResetMySettings)
            },
            onDismiss = { onEvent(SettingsEvent.OnDismissVMiniNoInternetDialog) }
        )
    }
}

/**
 * Thin wrapper that maps the alert's dismiss callback to OnLostConnectivityAlertDismiss.
 */
@Composable
private fun ShowNNLostConnectivityAlert(
    onEvent: (SettingsEvent) -> Unit,
) {
    NNLostConnectivityAlert(onDismiss = { onEvent(SettingsEvent.OnLostConnectivityAlertDismiss) })
}

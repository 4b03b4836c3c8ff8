/*
 * Renders the machine-software update screen from a SettingsState snapshot and sends user actions
 * back through onEvent, keeping no state of its own. The fotaStatus field drives most of the
 * layout: Available or Started shows the update title, the tips list and the Update button, and
 * any other status shows the no-update texts. A one-time effect sends a tracking event chosen by
 * the status at first composition. Helpers at the bottom show a loader dialog for Started, send
 * OnUpdateInProgress for InProgress and show a retry dialog while showGenericFotaErrorDialog is
 * set. The Update button checks that the machine is ready before it sends OnUpdateMachineSoftware
 * or an OnUpdateError.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonState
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
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun SettingsUpdateAvailableScreen(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {

    // Computed once per recomposition and shared by the header texts, the tips list and the
    // button, so all three switch together.
    val isFotaAvailableOrStarted = isFotaAvailableOrStarted(state)

    // Keyed on Unit, so it runs only on first composition and uses fotaStatus as it was then;
    // later status changes send no second tracking event. Unlike isFotaAvailableOrStarted, Started
    // counts as no updates here.
    LaunchedEffect(Unit) {
        val status = state.fotaStatus
        if (status == FotaStatus.Available) {
            onEvent(SettingsEvent.OnTrackAvailableSoftwareUpdatesScreenEvent)
        } else {
            onEvent(SettingsEvent.OnTrackNoSoftwareUpdatesScreenEvent)
        }
    }

    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(SettingsEvent.OnBack) })
            },
            titleType = TopBarTitleType.DEFAULT
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

        // The navigation-bar inset keeps the bottom button above the system bar.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxWidth()
                .padding(horizontal = NNSpacings.spacing05.value),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The resource ids come from a plain function and are turned into strings here, inside
            // composition.
            val (titleResId, descriptionResId) = getUpdateTitleAndDescriptionRes(
                isFotaAvailableOrStarted = isFotaAvailableOrStarted,
                state = state
            )
            UpdateHeader(
                title = stringResource(titleResId),
                description = stringResource(descriptionResId)
            )

            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

            // The version chip is shown for every status, including when no update is available.
            NNChip(text = state.machineSoftwareUpdateVersion)

            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // weight(1f) gives this column all the remaining height, so the Update button and the
            // last spacer stay at the bottom of the screen even when the list is hidden.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
            ) {
                if (isFotaAvailableOrStarted) {
                    UpdateDetailsList(state)
                }
            }

            if (isFotaAvailableOrStarted) {
                NNTextButton(
                    text = stringResource(id = R.string.settings_machineSoftware_updateAvailable_buttons_update),
                    modifier = Modifier.fillMaxWidth().height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
                    type = NNButtonType.SECONDARY,
                    onClick = { onUpdateClick(state, state.machine, onEvent) }
                )
            }

            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        }

        // Each of these renders or fires only when its own condition holds, so more than one can
        // be active at once, e.g. Started with the error flag set shows both the loader and the
        // error dialog.
        ManageFotaStatusStarted(state)
        ManageFotaStatusInProgress(state, onEvent)
        ManageGenericErrorDialog(state, onEvent)
    }
}

/**
 * InProgress and every other status give false, so while an update runs the screen shows the
 * no-update texts and no button.
 */
private fun isFotaAvailableOrStarted(state: SettingsState): Boolean =
    state.fotaStatus == FotaStatus.Available ||
            state.fotaStatus == FotaStatus.Started

private fun getUpdateTitleAndDescriptionRes(
    isFotaAvailableOrStarted: Boolean,
    state: SettingsState
): Pair<Int, Int> {
    return if (isFotaAvailableOrStarted) {
        // loopValue is a String, so this is a character-by-character string comparison: "4" sorts
        // before "5" and, on a machine that is not the Vertuo-up type, picks the older-loop
        // description; any Vertuo-up machine gets the standard text.
        val descriptionResId = if (state.loopValue < "5" && !state.machine.isVertuoUpType()) {
            R.string.settings_machineSoftware_updateAvailable_loopOlder_description
        } else {
            R.string.settings_machineSoftware_updateAvailable_description
        }
        // Returned as title to description, the order the call site destructures.
        R.string.settings_machineSoftware_updateAvailable_title to descriptionResId
    } else {
        R.string.settings_machineSoftware_noUpdateAvailable_title to R.string.settings_machineSoftware_noUpdateAvailable_description
    }
}

@Composable
private fun ManageGenericErrorDialog(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    if (state.showGenericFotaErrorDialog) {
        ShowGenericErrorDialog(onEvent)
    }
}

@Composable
private fun ManageFotaStatusInProgress(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    // The effect sits inside the if, so it enters composition and fires once when the status
    // becomes InProgress; if the status leaves and later returns to InProgress, it fires again.
    if (state.fotaStatus == FotaStatus.InProgress) {
        LaunchedEffect(Unit) {
            onEvent(SettingsEvent.OnUpdateInProgress)
        }
    }
}

@Composable
fun ManageFotaStatusStarted(state: SettingsState) {
    if (state.fotaStatus == FotaStatus.Started) {
        ShowLoaderDialog()

    }
}

/**
 * The status is read from state.machine and the connection from the machine parameter; the one
 * caller passes state.machine for both. A null at any step of the chain gives null, which is not
 * READY.
 */
private fun onUpdateClick(state: SettingsState, machine: UserMachine?, onEvent: (SettingsEvent) -> Unit) {
    val machineStatus = state.machine?.machineStatus?.reported?.machineStatus?.toMachineStatus()
    val isConnected = machine?.machinePresence?.Connected
    // machinePresence.Connected arrives as Boolean?, and comparing with true treats null as
    // disconnected.
    val isMachineReady = machineStatus == MachineStatus.READY && isConnected == true

    // With mock data enabled, the readiness check is skipped and the update event goes out even
    // for a disconnected or busy machine.
    if (isMachineReady || state.isMockDataEnabled) {
        onEvent(SettingsEvent.OnUpdateMachineSoftware)
    } else {
        // A machine that is not ready reports an error with FotaStatus.Available and this screen's
        // tracking tag instead of starting the update.
        onEvent(
            SettingsEvent.OnUpdateError(
                FotaStatus.Available, "software-updates-available"
            )
        )
    }
}

@Composable
private fun ShowLoaderDialog() {
    NNLoaderDialog(title = stringResource(R.string.common_connectingToMachine))
}

@Composable
private fun UpdateHeader(title: String, description: String) {
    // Emits straight into the caller's centered Column, so the title and description share its
    // alignment.
    NNText(
        text = title,
        style = NNStyles.heading2XLBold
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))

    NNText(
        text = description,
        style = NNStyles.textMDRegular
    )
}

@Composable
private fun UpdateDetailsList(state: SettingsState) {
    // The first tip depends on the machine type: Vertuo-up machines get the manual-lever icon and
    // text, all others the electric opening-and-closing ones. Its action callback is empty, so the
    // item does nothing when tapped.
    NNListItem(
        modifier = Modifier
            .background(
                color = NNColors.foregroundLight.value,
                shape = NNShape.RoundCornerRectangle().value
            ),
        leadingIcon = if (state.machine.isVertuoUpType()) NNIconImages.iconMachineManualLever32 else NNIconImages.iconMachineElectricOpeningAndClosing32,
        text = stringResource(
            if (state.machine.isVertuoUpType()) R.string.common_tips_openClose_lever else R.string.settings_machineSoftware_error_tips_first
        ),
        shape = NNShape.RoundCornerRectangle().value,
        showRightDivider = false,
        onActionClick = {}
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    // A fixed network tip; like the other items it is for display only.
    NNListItem(
        modifier = Modifier
            .background(
                color = NNColors.foregroundLight.value,
                shape = NNShape.RoundCornerRectangle().value
            ),
        leadingIcon = NNIconImages.iconSymbolWifi24,
        text = stringResource(R.string.settings_error_network_tips_first),
        shape = NNShape.RoundCornerRectangle().value,
        showRightDivider = false,
        onActionClick = {}
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    // The third tip is the same for every machine type.
    NNListItem(
        modifier = Modifier
            .background(
                color = NNColors.foregroundLight.value,
                shape = NNShape.RoundCornerRectangle().value
            ),
        leadingIcon = NNIconImages.iconMachineMachineTechnologyVl24,
        text = stringResource(R.string.settings_machineSoftware_updateAvailable_tips_third),
        shape = NNShape.RoundCornerRectangle().value,
        showRightDivider = false,
        onActionClick = {}
    )
}

@Composable
private fun ShowGenericErrorDialog(onEvent: (SettingsEvent) -> Unit) {
    // onDismissRequest does nothing, so back presses and outside taps leave the dialog open; it
    // closes only when the state drops showGenericFotaErrorDialog, after Retry resends
    // OnUpdateMachineSoftware or Cancel sends OnCloseGenericFotaErrorDialog.
    NNDialog(
        title = (stringResource(R.string.common_errors_title)),
        onDismissRequest = {},
        description = (stringResource(R.string.common_errors_generic)),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_retry),
            initialState = NNButtonState.DEFAULT,
            onClickAction = { onEvent(SettingsEvent.OnUpdateMachineSoftware) }
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
            onClickAction = { onEvent(SettingsEvent.OnCloseGenericFotaErrorDialog) },
        ),
        descriptionMaxLines = 3
    )
}

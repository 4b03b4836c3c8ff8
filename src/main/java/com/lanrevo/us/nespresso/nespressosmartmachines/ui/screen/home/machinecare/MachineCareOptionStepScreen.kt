/*
 * Renders one step of a machine care option flow (image, step title, description, banners and step
 * navigation) from a MachineCareState. It reports every user action and status reaction back as a
 * MachineCareEvent through the single onEvent callback. The composables keep no state of their
 * own: they read flags and texts from the state, and a new state triggers recomposition.
 * MachineCareOptionStepScreen first runs ManageMachineStatus, which shows the dialogs whose flags
 * are set and walks a prioritized chain of machine statuses. It then lays out the top bar, the
 * scrollable content with the bottom button below it, and finally the loading dialog.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.expandedWindowSizeEndModifier
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.shouldProcess
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineErrorCode
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineBusyDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineIsCoolingDownDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineNeedsRepairDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineNotConnectedDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNBackStepButton
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNMCRinsingMilkWarningBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNNextStepButton
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NespressoSystemsBusyDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NoInternetDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.SomethingWentWrongDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getOptionTypeBaseOnMachineStatus

/**
 * Entry point of the step screen; the caller owns both the state and the handling of every event
 * sent here.
 */
@Composable
fun MachineCareOptionStepScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit,
) {
    BackHandler(enabled = false) {}

    // The Unit key launches this once when the screen enters composition, so recompositions caused
    // by later state changes do not send OnStepInit again.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnStepInit)
    }

    SetStatusBarColor(true)

    // Status handling runs before the layout on every recomposition, so dialogs and status-driven
    // events follow the current state flags.
    ManageMachineStatus(state, onEvent)

    // The system bar insets keep the top bar and content clear of the status and navigation bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = NNColors.backgroundSubtle.value)
            .windowInsetsPadding(insets = WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopBar(onEvent, state)
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        ScreenContent(state, onEvent)
    }

    // Placed after the Column so the loader is composed last and reads the same state as the
    // content.
    ManageNNLoader(state)
}

/**
 * Preview with isLoading set to true, so it shows the loader dialog over a layout built from the
 * default MachineCareState values.
 */
@Preview(showBackground = true)
@Composable
fun MachineCareOptionStepScreenPreview() {
    MachineCareOptionStepScreen(
        state = MachineCareState(
            isLoading = true,
        ),
        onEvent = {},
    )
}

/**
 * Resolves the step title resource from the state, passing currentStep and totalSteps as its two
 * format arguments in that order.
 */
@Composable
private fun getStepTitle(state: MachineCareState): String {
    val stepTitleRes = state.stepTitle
    return stringResource(stepTitleRes, state.currentStep, state.totalSteps)
}

/**
 * Shows a machine error dialog and tracks the error screen once it appears.
 */
@Composable
private fun MachineErrorDialog(
    title: String,
    description: String,
    error: MachineError?,
    code: String?,
    onEvent: (MachineCareEvent) -> Unit,
) {
    // The Unit key tracks the error screen once each time this dialog enters composition, not on
    // every recomposition while it stays shown.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnTrackOptionPreparationErrorScreen(errorName = title))
    }

    // When a code is present it is appended on a new line; for example, description "Close the
    // lever" with code "42" yields "Close the lever \n(Code 42)", including the space before the
    // line break.
    val descriptionWithCode = if (code == null) {
        description
    } else {
        "$description \n(Code $code)"
    }

    // The empty onDismissRequest sends no event, so the flow continues only through the Continue
    // or Cancel buttons. Continue passes the current error back so the event handler can tell
    // which error was acknowledged.
    NNDialog(
        title = title,
        onDismissRequest = { },
        description = descriptionWithCode,
        primaryCTA = PrimaryCTABundle(
            text = stringResource(id = R.string.common_continue),
            initialState = NNButtonState.DEFAULT,
            onClickAction = { onEvent(MachineCareEvent.OnErrorDialogContinue(machineError = error)) },
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(id = R.string.common_cancel),
            onClickAction = { onEvent(MachineCareEvent.OnErrorDialogCancel) },
        ),
        titleMaxLines = 3,
    )
}

/**
 * The top bar shows the option's navTitle and a close icon whose tap depends on the flow phase.
 */
@Composable
private fun TopBar(onEvent: (MachineCareEvent) -> Unit, state: MachineCareState) {
    NNTopAppBar(
        title = state.navTitle,
        titleType = TopBarTitleType.DEFAULT,
        actions = {
            Box(
                modifier = Modifier
                    .expandedWindowSizeEndModifier()
                    .clickable {
                        // While the machine is in the go-to-ready phase, closing requests the
                        // go-to-ready handling; in any other phase closing exits the step flow.
                        if (state.isInGoToReadyState) {
                            onEvent(MachineCareEvent.OnGoToReadyState)
                        } else {
                            onEvent(MachineCareEvent.OnStepExit)
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                NNIcon(
                    image = NNIconImages.iconSymbolClose24,
                    modifier = Modifier.size(NNSpacings.spacing06.value),
                )
            }
        },
    )
}

/**
 * Handles cancel maintenance dialog display.
 */
@Composable
private fun HandleCancelMaintenanceDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // The title uses the lowercased navTitle and the description uses navTitle unchanged, so the
    // option name can sit inside a sentence in the title.
    if (state.showCancelMaintenanceDialog) {
        val titleRes = R.string.machineCare_goToReady_dialog_title
        val descriptionRes = R.string.machineCare_goToReady_dialog_subtitle
        NNDialog(
            title =
                stringResource(
                    id = titleRes,
                    state.navTitle.lowercase(),
                ),
            onDismissRequest = { },
            description =
                stringResource(
                    id = descriptionRes,
                    state.navTitle,
                ),
            secondaryCTA = SecondaryCTABundle(
                text = stringResource(id = R.string.common_no_resume),
                onClickAction = { onEvent(MachineCareEvent.OnDismissDialog) },
            ),
            primaryCTA = PrimaryCTABundle(
                text = stringResource(id = R.string.common_yes_cancel),
                onClickAction = {
                    onEvent(MachineCareEvent.OnDismissDialog)
                    onEvent(MachineCareEvent.OnGoToReady)
                },
            ),
            titleMaxLines = 1,
        )
    }
}

/**
 * Handles machine busy dialog display.
 */
@Composable
private fun HandleMachineBusyDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // Dismissing closes the dialog and then sends the same cancel event used by the error dialogs,
    // so the flow reacts to it like a cancelled error.
    if (state.showMachineBusyDialog) {
        val message = stringResource(R.string.common_busy_description)
        MachineBusyDialog(
            description = message,
            onDismiss = {
                onEvent(MachineCareEvent.OnDismissDialog)
                onEvent(MachineCareEvent.OnErrorDialogCancel)
            },
        )
    }
}

/**
 * Handles machine needs repair dialog display.
 */
@Composable
private fun HandleMachineNeedsRepairDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // The two buttons share the dismiss step and differ only in the follow-up event: customer
    // support or error cancel.
    if (state.showMachineNeedsRepairDialog) {
        MachineNeedsRepairDialog(
            onContactSupport = {
                onEvent(MachineCareEvent.OnDismissDialog)
                onEvent(MachineCareEvent.OnGoToCustomerSupport)
            },
            onDismiss = {
                onEvent(MachineCareEvent.OnDismissDialog)
                onEvent(MachineCareEvent.OnErrorDialogCancel)
            },
        )
    }
}

/**
 * Handles machine is cooling down dialog display.
 */
@Composable
private fun HandleMachineIsCoolingDownDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // Same dismiss-then-cancel order as the busy dialog; the cooling down dialog offers no other
    // action.
    if (state.showMachineIsCoolingDownDialog) {
        MachineIsCoolingDownDialog(
            onDismiss = {
                onEvent(MachineCareEvent.OnDismissDialog)
                onEvent(MachineCareEvent.OnErrorDialogCancel)
            },
        )
    }
}

/**
 * Handles no internet dialog display.
 */
@Composable
private fun HandleNoInternetDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // Retry is sent as an error continue tagged NO_INTERNET_CONNECTION, so the event handler can
    // retry for that cause; dismiss cancels like the other error dialogs.
    if (state.showNoInternetDialog) {
        NoInternetDialog(
            onRetry = {
                onEvent(MachineCareEvent.OnDismissDialog)
                onEvent(MachineCareEvent.OnErrorDialogContinue(machineError = MachineError.NO_INTERNET_CONNECTION))
            },
            onDismiss = {
                onEvent(MachineCareEvent.OnDismissDialog)
                onEvent(MachineCareEvent.OnErrorDialogCancel)
            },
        )
    }
}

/**
 * Handles generic error dialog display.
 */
@Composable
private fun HandleSomethingWentWrongDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // One dialog serves two flags: the regular error flag and the go-to-ready error flag. Either
    // one shows it.
    val showSomethingWentWrongDialog =
        state.showSomethingWentWrongDialog || state.showGoToReadySomethingWentWrongDialog
    // The go-to-ready variant is chosen only when a machine is selected, that machine is of Vertuo
    // Up type, and the go-to-ready error flag is set. If both flags are set on such a machine,
    // this go-to-ready path still wins.
    val isVertuoGoToReady =
        state.selectedMachine != null && state.selectedMachine.isVertuoUpType() &&
            state.showGoToReadySomethingWentWrongDialog
    // isVertuoGoToReady is read when composing, so the buttons use the flags as they were at the
    // last recomposition.
    if (showSomethingWentWrongDialog) {
        SomethingWentWrongDialog(
            onContinue = {
                onEvent(MachineCareEvent.OnDismissDialog)
                if (isVertuoGoToReady) {
                    onEvent(MachineCareEvent.OnGoToReadyErrorDialogContinue(machineError = MachineError.SOMETHING_WENT_WRONG))
                } else {
                    onEvent(MachineCareEvent.OnErrorDialogContinue(machineError = MachineError.SOMETHING_WENT_WRONG))
                }
            },
            onCancel = {
                onEvent(MachineCareEvent.OnDismissDialog)
                if (isVertuoGoToReady.not()) {
                    onEvent(MachineCareEvent.OnErrorDialogCancel)
                }
            },
        )
    }
}

/**
 * Handles Nespresso systems busy dialog display.
 */
@Composable
private fun HandleNespressoSystemsBusyDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // Dismiss-then-cancel, like the other single-button error dialogs.
    if (state.showNespressoSystemsBusyDialog) {
        NespressoSystemsBusyDialog(
            onDismiss = {
                onEvent(MachineCareEvent.OnDismissDialog)
                onEvent(MachineCareEvent.OnErrorDialogCancel)
            },
        )
    }
}

/**
 * Shows the loader dialog whenever isLoading is set; outside the go-to-ready phase it carries the
 * preparing title, while inside that phase the title is null.
 */
@Composable
private fun ManageNNLoader(state: MachineCareState) {
    val titleLoading = if (!state.isInGoToReadyState) {
        stringResource(R.string.machineCare_preparing_loader_title)
    } else {
        null
    }
    if (state.isLoading) {
        NNLoaderDialog(
            title = titleLoading,
        )
    }
}

/**
 * Handles results from the MachineNotConnected dialog.
 */
@Composable
fun HandleMachineNotConnectedDialog(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    val showMachineNotConnectedDialog =
        state.showMachineNotConnectedDialog || state.showGoToReadyNotConnectedDialog
    val isVertuoGoToReady =
        state.selectedMachine != null && state.selectedMachine.isVertuoUpType() && state.showGoToReadyNotConnectedDialog
    if (showMachineNotConnectedDialog) {
        MachineNotConnectedDialog(
            onContinue = {
                onEvent(MachineCareEvent.OnDismissDialog)
                if (isVertuoGoToReady) {
                    onEvent(MachineCareEvent.OnGoToReadyErrorDialogContinue(machineError = MachineError.MACHINE_NOT_CONNECTED))
                } else {
                    onEvent(MachineCareEvent.OnErrorDialogContinue(machineError = MachineError.MACHINE_NOT_CONNECTED))
                }
            },
            onCancel = {
                onEvent(MachineCareEvent.OnDismissDialog)
                if (isVertuoGoToReady.not()) {
                    onEvent(MachineCareEvent.OnErrorDialogCancel)
                }
            },
        )
    }
}

/**
 * Checks the machine state in a fixed priority order and handles only the first match: go-to-ready
 * finished, the notification dialog, too many consecutive errors, V Mini failures, a mapped error
 * code, an empty tank, a milk unit error, and finally paused states. Each branch that sends an
 * event wraps it in LaunchedEffect(Unit), so the event runs once when the branch enters
 * composition. It is cancelled if another branch takes over first.
 */
@Composable
private fun MachineCareState.HandleMachineStatuses(onEvent: (MachineCareEvent) -> Unit) {
    if (goToReadyFinished) {
        LaunchedEffect(Unit) {
            onEvent(MachineCareEvent.OnGoToReadyFinished)
        }
    } else if (shouldShowNotificationDialog && !selectedMachine.isVertuoUpType()) {
        // The push message becomes the dialog title. A null push, null message or blank message
        // all fall back to the generic notification title resource.
        val description = push?.data?.message?.let { message ->
            if (message.isBlank()) stringResource(id = R.string.notification_alert_title) else message
        } ?: stringResource(id = R.string.notification_alert_title)
        NNDialog(
            title = description,
            onDismissRequest = { },
            description = stringResource(id = R.string.notification_alert_description),
            primaryCTA =
                PrimaryCTABundle(
                    text = stringResource(id = R.string.notification_alert_actionTitle),
                    onClickAction = {
                        onEvent(MachineCareEvent.OnTrackOpenNotification(push))
                        onEvent(MachineCareEvent.OnDismissNotificationDialog)
                        onEvent(MachineCareEvent.OnOpenPush)
                        onEvent(MachineCareEvent.OnGoToProcess)
                    },
                ),
            secondaryCTA = SecondaryCTABundle(
                text = stringResource(id = R.string.common_dismiss),
                onClickAction = {
                    onEvent(MachineCareEvent.OnTrackDismissNotification(push))
                    onEvent(MachineCareEvent.OnDismissNotificationDialog)
                    onEvent(MachineCareEvent.OnConsumePush)
                },
            ),
            titleMaxLines = 3,
        )
    } else if (isConsecutiveErrorReached) {
        LaunchedEffect(Unit) { onEvent(MachineCareEvent.OnGoToCustomerSupport) }
    } else {
        // Any one of the four V Mini failure flags leads to the same operation failure event.
        if (
            isVMiniOperationAborted || isVMiniNewProcessStarted || isVMiniMachineStatusStuck ||
            isVMiniFailureNotResponding
        ) {
            LaunchedEffect(Unit) { onEvent(MachineCareEvent.OnMachineCareOperationFailure) }
        } else {
            // The raw machine error code is mapped to an error code type, and that type decides
            // against the whole state whether it needs handling as a failure.
            if (machineErrorCode.toMachineErrorCode().shouldProcess(this)) {
                LaunchedEffect(Unit) {
                    onEvent(MachineCareEvent.OnMachineCareFailure)
                }
            } else if (machineStatus == MachineStatus.TANK_EMPTY && !selectedMachine.isVertuoUpType()) {
                LaunchedEffect(Unit) {
                    onEvent(MachineCareEvent.OnWaterTankEmpty(optionTitle = navTitle))
                }
            } else if (milkUnitStatus == MilkUnitStatus.ERROR) {
                // A milk unit error leads to the water tank empty event only on a VertuoCreatista
                // running the descaling or rinsing option. Any other milk unit error ends the
                // chain without an event, so the paused checks below are not reached.
                if (selectedMachine?.machineType == MachineType.VertuoCreatista &&
                    (optionType == MachineCareOptionMenu.DESCALING.id || optionType == MachineCareOptionMenu.RINSING.id)
                ) {
                    LaunchedEffect(Unit) {
                        onEvent(MachineCareEvent.OnWaterTankEmpty(optionTitle = navTitle))
                    }
                }
            } else if (
                machineStatus == MachineStatus.CLEANING_PAUSED ||
                machineStatus == MachineStatus.DESCALING_PAUSED ||
                machineStatus == MachineStatus.RINSING_PAUSED ||
                milkUnitStatus == MilkUnitStatus.DESCALING_PAUSED ||
                milkUnitStatus == MilkUnitStatus.RINSING_PAUSED
            ) {
                // The paused status is mapped to an option type and compared with the option this
                // screen runs. Only a matching pause sends an event: resume for Vertuo Up type
                // machines, process paused for all others.
                if (getOptionTypeBaseOnMachineStatus(this) == optionType) {
                    if (selectedMachine.isVertuoUpType()) {
                        onEvent(MachineCareEvent.OnResume(optionTitle = navTitle))
                    } else {
                        onEvent(MachineCareEvent.OnProcessPaused(optionTitle = navTitle))
                    }
                }
            }
        }
    }
}

/**
 * The outer column uses SpaceBetween and the inner column takes weight 1f, so the content scrolls
 * while the bottom button stays below it at full height.
 */
@Composable
private fun ScreenContent(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    Column(
        modifier =
            Modifier
                .padding(horizontal = NNSpacings.spacing05.value)
                .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .windowInsetsPadding(insets = WindowInsets.navigationBars)
                    .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Content order: image, step title, description, an optional spinner, then up to two
            // banners.
            StepImage(state)

            // The title is resolved here because getStepTitle needs a composable scope for
            // stringResource.
            val title = getStepTitle(state)
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            Title(title, state)
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            Description(state = state)
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // The spinner row and its trailing spacer appear only while an ongoing operation is
            // loading.
            if (state.isOngoingLoading) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    NNCircularProgressIndicator()
                }
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            }
            if (state.inlineBannerState.isVisible) {
                ShowInlineBanner(state)
            }
            // The spacer is added only together with the second banner, so no gap is left when
            // that banner is hidden.
            if (state.inlineSecondBannerState.isVisible) {
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                ShowSecondBanner(state)
            }
        }

        BottomButton(state, onEvent)
    }
}

/**
 * Shows the lost connectivity alert while its flag is set; its dismissal is reported so the state
 * can clear the flag.
 */
@Composable
private fun ShowNNLostConnectivityAlert(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    if (state.showLostConnectivityAlert) {
        NNLostConnectivityAlert {
            onEvent(MachineCareEvent.OnLostConnectivityAlertDismiss)
        }
    }
}

/**
 * Only two machine errors have a dialog here, head unlocked and capsule detected; every other
 * value, including null, maps to null and shows nothing from this function.
 */
@Composable
private fun HandleMachineErrors(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    val errorData = when (state.machineError) {
        MachineError.MACHINE_HEAD_UNLOCKED -> {
            Pair(
                stringResource(R.string.machineCare_error_machineHeadUnlocked_title),
                stringResource(R.string.machineCare_error_machineHeadUnlocked_description),
            )
        }
        MachineError.CAPSULE_DETECTED -> {
            Pair(
                stringResource(R.string.machineCare_error_capsuleDetected_title),
                stringResource(R.string.machineCare_error_capsuleDetected_description),
            )
        }
        else -> null
    }

    // The Pair is destructured into title and description; the current error and its code are
    // passed along, so the dialog can append the code and report the error on continue.
    errorData?.let { (title, description) ->
        MachineErrorDialog(
            title = title,
            description = description,
            error = state.machineError,
            code = state.errorCode,
            onEvent = onEvent,
        )
    }
}

/**
 * Reacts to the machine state: shows the error dialogs and triggers status related events.
 */
@Composable
private fun ManageMachineStatus(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // Old capsule detection sends its event once when the flag becomes true, independent of the
    // status chain below.
    if (state.oldCapsuleDetected) {
        LaunchedEffect(Unit) {
            onEvent(MachineCareEvent.OnOldCapsuleDetected)
        }
    }
    // Each handler checks its own flag, so more than one dialog can be composed at once if several
    // flags are set together.
    HandleMachineErrors(state, onEvent)
    HandleMachineNotConnectedDialog(state, onEvent)
    HandleMachineBusyDialog(state, onEvent)
    HandleMachineNeedsRepairDialog(state, onEvent)
    HandleMachineIsCoolingDownDialog(state, onEvent)
    HandleNoInternetDialog(state, onEvent)
    HandleSomethingWentWrongDialog(state, onEvent)
    HandleNespressoSystemsBusyDialog(state, onEvent)
    HandleCancelMaintenanceDialog(state, onEvent)
    ShowNNLostConnectivityAlert(state, onEvent)

    // The status chain runs last, after all dialog handlers.
    state.HandleMachineStatuses(onEvent)
}

/**
 * Back and next buttons are hidden, not drawn disabled, when their state is DISABLED. On the last
 * screen (currentStep == totalScreens) both are left out and the full-width action button is shown
 * instead. For example, with totalScreens 4, step 3 shows back and next, and step 4 shows only the
 * action button.
 */
@Composable
private fun BottomButton(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = NNSpacings.spacing05.value),
        contentAlignment = Alignment.TopStart,
    ) {
        if (state.currentStep != state.totalScreens && state.backButtonState.state != NNButtonState.DISABLED) {
            NNBackStepButton(
                onClick = { onEvent(MachineCareEvent.OnStepBack) },
                modifier = Modifier.align(AbsoluteAlignment.CenterLeft),
            )
        }
        if (state.currentStep == state.totalScreens) {
            ShowActionButton(state, onEvent)
        }
        if (state.currentStep != state.totalScreens && state.nextButtonState.state != NNButtonState.DISABLED) {
            NNNextStepButton(
                onClick = { onEvent(MachineCareEvent.OnStepNext) },
                modifier = Modifier.align(AbsoluteAlignment.CenterRight),
            )
        }
    }
}

/**
 * The button height is the sum of two spacing tokens. The selected machine id goes with the event,
 * and orEmpty turns a missing machine or id into an empty string.
 */
@Composable
private fun ShowActionButton(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    NNTextButton(
        state.actionTitle,
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        onClick = {
            onEvent(MachineCareEvent.OnStepActionButton(state.selectedMachine?.id.orEmpty()))
        },
        type = NNButtonType.SECONDARY,
    )
}

/**
 * Null title or description become empty strings so the banner always receives text.
 */
@Composable
private fun ShowGeneralBanner(state: MachineCareState) {
    NNBanner(
        modifier = Modifier,
        type = state.inlineBannerState.type,
        positioning = NNBannerPositioning.INLINE,
        title = state.inlineBannerState.title.orEmpty(),
        annotatedText = state.inlineBannerState.description.orEmpty(),
    )
}

/**
 * The first banner uses the milk-specific design when flagged as a milk warning and the generic
 * banner otherwise.
 */
@Composable
private fun ShowInlineBanner(state: MachineCareState) {
    if (state.inlineBannerState.isMilkWarning) {
        ShowRinsingMilkWarningBanner(state)
    } else {
        ShowGeneralBanner(state)
    }
}

/**
 * Uses the fixed milky icon, with the first banner's title and description.
 */
@Composable
private fun ShowRinsingMilkWarningBanner(state: MachineCareState) {
    NNMCRinsingMilkWarningBanner(
        icon = NNIconImages.iconCoffeenoteMilky24,
        title = state.inlineBannerState.title.orEmpty(),
        description = state.inlineBannerState.description.orEmpty(),
    )
}

/**
 * The second banner always uses the generic banner, with its own type, title and description.
 */
@Composable
private fun ShowSecondBanner(state: MachineCareState) {
    NNBanner(
        modifier = Modifier,
        type = state.inlineSecondBannerState.type,
        positioning = NNBannerPositioning.INLINE,
        title = state.inlineSecondBannerState.title.orEmpty(),
        annotatedText = state.inlineSecondBannerState.description.orEmpty(),
    )
}

/**
 * The title is centered only when currentStep is one past totalSteps; for example, with totalSteps
 * 3, step 4 is centered while steps 1 to 3 are start-aligned.
 */
@Composable
private fun Title(title: String, state: MachineCareState) {
    NNText(
        text = title,
        style = NNStyles.heading2XLBold,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = NNSpacings.spacing03.value),
        color = NNColors.foregroundDefault,
        textAlign = if (state.currentStep == state.totalSteps + 1) TextAlign.Center else TextAlign.Start,
    )
}

/**
 * Uses the same centering rule as Title, so title and description line up on that
 * one-past-the-last step.
 */
@Composable
private fun Description(state: MachineCareState) {
    NNText(
        text = state.stepDescription,
        style = NNStyles.textMDRegular,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = NNSpacings.spacing03.value),
        color = NNColors.foregroundDefault,
        textAlign = if (state.currentStep == state.totalSteps + 1) TextAlign.Center else TextAlign.Start,
    )
}

/**
 * The step image comes from a base64 string in stepImageId. It is cropped to a 16:9 box with
 * rounded corners, and the placeholder drawable is used while it loads.
 */
@Composable
private fun StepImage(state: MachineCareState) {
    CoilImage(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(ratio = 16f / 9f)
                .clip(
                    shape = RoundedCornerShape(size = NNRadii.radiusSM.value),
                ),
        contentScale = ContentScale.Crop,
        base64Image = state.stepImageId,
        placeholder = CoilImagePlaceholder(drawable = R.drawable.recipe_card_placeholder),
        contentDescription = "option image",
    )
}

/*
 * Shows an interrupted option through the shared error layout, filled from the interrupt fields
 * the view model puts in state. It also watches the machine's reported state, and it sends the
 * resume event on its own once the machine again runs the selected option with a status other than
 * TANK_EMPTY. The primary button resumes, restarting first when the state's action asks for it;
 * exit and close both leave the steps.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getOptionTypeBaseOnMachineStatus

/**
 * A machine care option stopped on the way (the water tank ran empty...): what to check, then
 * resume the steps (on its own once the machine runs the option again) or start it over.
 */
@Composable
fun MachineCareInterruptedScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit,
) {
    BackHandler {}
    // Keyed on Unit, so the screen is tracked once each time it enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { onEvent(MachineCareEvent.OnTrackOptionInterruptedScreen) }
    // For example, status TANK_EMPTY gives false whatever the option; after a refill, a status
    // that maps to the selected option gives true.
    val runningAgain = state.machineStatus != MachineStatus.TANK_EMPTY && getOptionTypeBaseOnMachineStatus(state) == state.optionType
    // Relaunched each time the flag changes; only a change to true, or true on first composition,
    // sends OnResumeInProgress.
    LaunchedEffect(runningAgain) {
        if (runningAgain) onEvent(MachineCareEvent.OnResumeInProgress)
    }
    // A blank interruptCode becomes null, so no chip shows, and a null button label becomes empty,
    // which hides the primary button. The primary sends OnRestartProcess before
    // OnResumeInProgress, so the restart is handled first.
    MachineCareErrorContent(
        tag = Screen.MACHINE_CARE_INTERRUPTED_SCREEN.route,
        navTitle = state.interruptNavTitle,
        title = state.interruptedTitle,
        description = state.interruptedDescription,
        tips = state.interruptCheckList.orEmpty().map { check ->
            when (check) {
                // The when has no else branch, so a new InterruptCheckType fails to compile until
                // it gets a tip here; a null check list gives no tips.
                InterruptCheckType.WATER_TANK_CHECK -> stringResource(R.string.common_tips_check_water_tank) to NNIconImages.iconMachineLowWaterAlert32
                InterruptCheckType.HEAD_CHECK -> stringResource(R.string.machineCare_error_machineHeadUnlocked_tips_first) to NNIconImages.iconMachineElectricOpeningAndClosing32
                InterruptCheckType.LEVER_CHECK -> stringResource(R.string.common_tips_check_lever) to NNIconImages.iconMachineManualLever32
                InterruptCheckType.BUTTON_PRESSED -> stringResource(R.string.common_tips_press_button) to NNIconImages.iconMachineBrewButton32
                InterruptCheckType.COOLDOWN -> stringResource(R.string.common_tips_tryAgain_in_minutes) to NNIconImages.iconMachineTemperature32
                InterruptCheckType.CAPSULE_DETECTED -> stringResource(R.string.machineCare_error_capsuleDetected_tips_first) to NNIconImages.iconMachineCapsuleContainer32
                InterruptCheckType.CAPSULE_NOT_SUPPORTED -> stringResource(R.string.common_tips_useVertuoCapsule) to NNIconImages.iconMachineMachineTechnologyVl32
                InterruptCheckType.WATER_EXCEEDED -> stringResource(R.string.machineCare_error_emptyingExceeded_tips_first) to NNIconImages.iconMachineLowWaterAlert32
                InterruptCheckType.MACHINE_FAILURE -> stringResource(R.string.common_tips_unplugPlug_machine) to NNIconImages.iconMachineCable32
            }
        },
        code = state.interruptCode.ifBlank { null },
        primaryText = state.interruptActionButtonLabel.orEmpty(),
        onPrimary = {
            if (state.interruptAction == InterruptAction.RESTART_PROCESS) onEvent(MachineCareEvent.OnRestartProcess)
            onEvent(MachineCareEvent.OnResumeInProgress)
        },
        secondaryText = stringResource(R.string.common_exit),
        onSecondary = { onEvent(MachineCareEvent.OnStepExit) },
        onClose = { onEvent(MachineCareEvent.OnStepExit) },
    )
}

/*
 * Drives every machine care screen from one Compose state value, replaced whole through setState
 * and read back as state. Two collectors started in init keep the selected machine, its options
 * and the pending push current, and handleEvents maps each UI event to one private step. An option
 * runs as prepare, then showStep through the instructions, then startOperation, which sends the
 * command and polls it through commandError. Meanwhile followMachine reads the machine every two
 * seconds until it sees the option run and stop. statusJob and operationJob hold the two
 * long-running coroutines, and each new start cancels the previous one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse
import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Component
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.FlowStep
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MachineCareConfiguration
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Section
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toIoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineErrorCode
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.NotificationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetMachineCareConfigurationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.GetMachineSerialNumberUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.RefreshMachineStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.SetVertuoUpCleaningCount
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.descaling.StartDescalingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.descaling.StartDescalingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying.CancelEmptyingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying.GetEmptyingStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying.GetEmptyingStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying.StartEmptyingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying.StartEmptyingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.GetGoToReadyStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.GetGoToReadyStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.StartGoToReadyUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.StartGoToReadyUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.CancelRinsingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.GetRinsingStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.GetRinsingStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.StartRinsingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.StartRinsingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.GetBLEWaterHardnessLevelUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.GetBLEWaterHardnessLevelUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.GetSavedWaterHardnessLevelUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.GetWaterHardnessStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.GetWaterHardnessStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.SetBLEWaterHardnessLevelUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.SetBLEWaterHardnessLevelUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.SetSavedWaterHardnessLevelUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.StartWaterHardnessStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness.StartWaterHardnessStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetMachineStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetMachineStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.toMachineStatus as toAppMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareFailureCodes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareSRFStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.WaterHardnessError
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getCareOptionScreenNameFromId
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getOptionTypeBaseOnMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.toSelectedIoTMachine
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The machine care screens: the options of the selected machine (machine_care.json, by appliance
 * type), an option's information, its steps (the instructions, then the operation running on the
 * machine, then done), the interruptions and failures on the way, and the water hardness setting.
 *
 * The asset holds string keys, resolved through [MachineCareUtils.getStringMap] (a text that is no
 * key is shown as it is). An option list entry's title is the option's menu key; an info section
 * holds the option's title and description, then its duration and start button text, then its
 * kit and container banner texts; a flow holds the instruction steps (instructionsCount of them),
 * then the ongoing step, then the done step (whose description key, with _actionTitle for
 * _description, names its button).
 *
 * The machine is reached over Bluetooth, as home does; the operations are started through the
 * machine cloud (descaling, rinsing, emptying, go-to-ready, and water hardness where the family
 * sets it that way), and followed through the state the machine reports.
 */
@HiltViewModel
class MachineCareViewModel @Inject constructor(
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val refreshMachineStatusUseCase: RefreshMachineStatusUseCase,
    private val getMachineSerialNumberUseCase: GetMachineSerialNumberUseCase,
    private val getMachineCareConfigurationUseCase: GetMachineCareConfigurationUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val scanUseCase: ScanUseCase,
    private val pairingUseCase: PairingUseCase,
    private val getMachineStatusUseCase: GetMachineStatusUseCase,
    private val setFlowTypeUseCase: SetFlowTypeUseCase,
    private val startDescalingUseCase: StartDescalingUseCase,
    private val startRinsingUseCase: StartRinsingUseCase,
    private val getRinsingStatusUseCase: GetRinsingStatusUseCase,
    private val cancelRinsingUseCase: CancelRinsingUseCase,
    private val startEmptyingUseCase: StartEmptyingUseCase,
    private val getEmptyingStatusUseCase: GetEmptyingStatusUseCase,
    private val cancelEmptyingUseCase: CancelEmptyingUseCase,
    private val startGoToReadyUseCase: StartGoToReadyUseCase,
    private val getGoToReadyStatusUseCase: GetGoToReadyStatusUseCase,
    private val startWaterHardnessStatusUseCase: StartWaterHardnessStatusUseCase,
    private val getWaterHardnessStatusUseCase: GetWaterHardnessStatusUseCase,
    private val getBLEWaterHardnessLevelUseCase: GetBLEWaterHardnessLevelUseCase,
    private val setBLEWaterHardnessLevelUseCase: SetBLEWaterHardnessLevelUseCase,
    private val getSavedWaterHardnessLevelUseCase: GetSavedWaterHardnessLevelUseCase,
    private val setSavedWaterHardnessLevelUseCase: SetSavedWaterHardnessLevelUseCase,
    private val setVertuoUpCleaningCount: SetVertuoUpCleaningCount,
    private val notificationRepository: NotificationRepository,
    private val stringProvider: StringProvider,
    private val trackEventUseCase: TrackEventUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
) : ViewModel() {

    // All screen state lives in this one snapshot value, replaced whole by setState. Code in
    // coroutines builds each copy from the state read at that moment, so fields changed during a
    // suspension are kept.
    private val stateHolder = mutableStateOf(MachineCareState())
    // A delegated read, so composables reading state recompose on each setState.
    val state by stateHolder

    // Parsed asset for the current machine type. options() refills it on each machine list,
    // configuration() fills it lazily when it is null, and a change of selected machine drops it.
    private var configuration: MachineCareConfiguration? = null
    // The running option's step flow, set only by prepare. totalSteps, showStep and the option
    // tracking read it, and it is null before the first prepare.
    private var flow: Section? = null
    // Bluetooth name of the reached machine. Null means the next readStatus or water hardness call
    // scans and pairs first, and a failed status read sets it back to null.
    private var machineName: String? = null
    // The followMachine loop; followMachine cancels it before starting a new one, so only one loop
    // polls at a time.
    private var statusJob: Job? = null
    // The startOperation coroutine; a new start and stopOption both cancel it.
    private var operationJob: Job? = null
    // Becomes true once the machine has been seen running the selected option. Until then, the
    // option not running does not count as done, e.g. before a slow start shows up in the
    // machine's state.
    private var runningSeen = false

    init {
        viewModelScope.launch {
            // Each machine list selects the machine again. A list whose data is null changes
            // nothing, so the previous machine and options stay.
            loadUserMachinesUseCase.userMachinesFlow.collect { loaded ->
                val machines = loaded.data ?: return@collect
                val serialNumber = getMachineSerialNumberUseCase()
                // The machine already selected wins while its id is still in the list, then the
                // one with the stored serial number, then the first. For example, if the selected
                // id is gone and the serial matches the second entry, the second is picked; an
                // empty list gives null.
                val machine = machines.firstOrNull { it.id == state.selectedMachine?.id }
                    ?: machines.firstOrNull { it.serialNumber == serialNumber } ?: machines.firstOrNull()
                // The cached configuration belongs to the previous machine's type, so it is
                // dropped when the id changes; options() loads it again below.
                if (machine?.id != state.selectedMachine?.id) configuration = null
                // A reported error code of 0 is stored as null, meaning no error; failed() later
                // turns this stored number into the failure title and code.
                setState(
                    state.copy(
                        selectedMachine = machine,
                        machineErrorCode = machine?.machineStatus?.reported?.errorCode?.takeIf { it != 0 },
                        machineOptions = options(machine),
                    )
                )
            }
        }
        viewModelScope.launch {
            notificationRepository.getPushNotificationsFlow().collect { push ->
                val payload = push?.notification
                // The dialog shows only for an unopened push about the selected machine while the
                // in-flow flag is up. For example, a push with another machineId, or one already
                // opened, is stored in push but stays hidden. The flag is read once per push, so
                // raising it later does not show an earlier push.
                setState(
                    state.copy(
                        push = payload,
                        shouldShowNotificationDialog = payload != null && !push.isOpened &&
                            payload.data?.machineId == state.selectedMachine?.id &&
                            MachineCareFlowState.isInMachineCareFlow().value,
                    )
                )
            }
        }
    }

    // The only writer of the state; callers pass state.copy(...), so the fields they leave out
    // keep their current values.
    fun setState(newState: MachineCareState) {
        stateHolder.value = newState
    }

    /** The pending push is handled: it is not shown again. */
    fun consumePush() {
        // The repository is told first, then push and the dialog flag are cleared here.
        notificationRepository.pushConsumed()
        setState(state.copy(push = null, shouldShowNotificationDialog = false))
    }

    // Handles each event on the calling thread. Events that need the network or the machine start
    // coroutines inside the helpers, and events not listed reach else and do nothing.
    fun handleEvents(event: MachineCareEvent) {
        when (event) {
            MachineCareEvent.OnInit -> {
                // The flag goes up before the machine is reached, so a push arriving during the
                // scan is already treated as inside the flow.
                MachineCareFlowState.setInMachineCareFlow(true)
                connect()
            }
            MachineCareEvent.OnBack -> leave()
            is MachineCareEvent.OnOptionClick -> setState(
                state.copy(optionType = event.optionId, selectedWaterHardnessOption = null, getWaterHardnessStatus = GetWaterHardnessStatus.Idle)
            )
            // OnOptionClick above only records the option and resets the water hardness fields;
            // the option's texts are filled when its screen sends OnOptionInit.
            MachineCareEvent.OnOptionInit -> showOption()
            MachineCareEvent.OnOptionBack -> setState(state.copy(optionType = null))
            is MachineCareEvent.OnBuyDescalingKit -> event.context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(stringProvider.getString(R.string.descaling_kit_banner_buyActionUrl)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            is MachineCareEvent.OnBTOff -> setFlowTypeUseCase.execute(event.flowType)
            is MachineCareEvent.OnPermissionsMissing -> setFlowTypeUseCase.execute(event.flowType)
            is MachineCareEvent.OnUnPairMachineReconnect -> {
                setFlowTypeUseCase.execute(event.flowType)
                // The flow type is recorded before the pair dialog closes.
                setState(state.copy(shouldShowPairMachineDialog = false))
            }
            MachineCareEvent.OnUnPairMachineCancel -> setState(state.copy(shouldShowPairMachineDialog = false))

            // Steps
            MachineCareEvent.OnStepInit -> prepare()
            // Next walks the instructions and, on the last one, starts the operation instead of
            // showing a step. For example, with three instructions, Next on step 2 shows step 3
            // and Next on step 3 calls startOperation. totalSteps comes from the asset's
            // instructionsCount, or else the flow size minus the ongoing and done entries.
            MachineCareEvent.OnStepNext -> if (state.currentStep < totalSteps()) showStep(state.currentStep + 1) else startOperation()
            // Only the lower bound is checked here; the back button state set in showStep is what
            // disables back outside steps 2 to totalSteps.
            MachineCareEvent.OnStepBack -> if (state.currentStep > 1) showStep(state.currentStep - 1)
            // Exit, the error dialog's cancel and both failure buttons stop with cancel = true, so
            // a rinsing or emptying command still on its ongoing step is cancelled through the
            // machine cloud.
            MachineCareEvent.OnStepExit, MachineCareEvent.OnErrorDialogCancel, MachineCareEvent.OnFailureExit,
            MachineCareEvent.OnFailureDismiss -> stopOption(cancel = true)
            is MachineCareEvent.OnStepActionButton -> finishOption()
            is MachineCareEvent.OnErrorDialogContinue -> when (event.machineError) {
                // For these two errors, continue sends the start command again directly. Any other
                // error goes back through prepare, which checks the network and the machine again
                // and lands on step 1, on the ongoing step, or on a dialog.
                MachineError.MACHINE_HEAD_UNLOCKED, MachineError.CAPSULE_DETECTED -> startOperation()
                else -> prepare()
            }
            MachineCareEvent.OnCapsuleDetectedTryAgain -> startOperation()
            MachineCareEvent.OnOldCapsuleDetected -> setState(state.copy(oldCapsuleDetected = false))
            MachineCareEvent.OnDismissDialog -> dismissDialogs()
            MachineCareEvent.OnDismissNoInternetDialog -> setState(state.copy(showNoInternetDialog = false))
            MachineCareEvent.OnLostConnectivityAlertDismiss -> setState(state.copy(showLostConnectivityAlert = false))
            // Only asks for confirmation; the command is sent on OnGoToReady.
            MachineCareEvent.OnGoToReadyState -> setState(state.copy(showCancelMaintenanceDialog = true))
            // Confirming, and continuing from a go-to-ready error, both send the command again.
            MachineCareEvent.OnGoToReady, is MachineCareEvent.OnGoToReadyErrorDialogContinue -> goToReady()
            // Reached after go-to-ready succeeded, so the steps end without a cancel.
            MachineCareEvent.OnGoToReadyFinished -> stopOption(cancel = false)
            is MachineCareEvent.OnWaterTankEmpty -> interrupted(event.optionTitle)
            is MachineCareEvent.OnProcessPaused -> resume(event.optionTitle)
            is MachineCareEvent.OnResume -> resume(event.optionTitle)
            // Both build the same failure page from the stored machine error. The tracking value
            // sets its type: PROCESS_ABORTED gives MAINTENANCE_ABORTED and PROCESS_INTERRUPTED
            // gives MACHINE_FAILURE.
            MachineCareEvent.OnMachineCareFailure -> failed(FailureTracking.PROCESS_INTERRUPTED)
            MachineCareEvent.OnMachineCareOperationFailure -> failed(FailureTracking.PROCESS_ABORTED)
            // Restart and a new process both leave the steps with a cancel, the same way exit
            // does.
            MachineCareEvent.OnRestartProcess, MachineCareEvent.OnGoToNewProcess -> stopOption(cancel = true)

            // Water hardness
            MachineCareEvent.OnSetWaterHardnessClick -> readWaterHardness()
            // Sets the read status back to Idle so the next read starts from it.
            MachineCareEvent.OnGetWaterHardnessSuccess -> setState(state.copy(getWaterHardnessStatus = GetWaterHardnessStatus.Idle))
            is MachineCareEvent.OnWaterHardnessLevelTapped -> selectWaterHardness(state.waterHardnessOptions.getOrNull(event.index))
            is MachineCareEvent.OnWaterHardnessOptionClick ->
                selectWaterHardness(state.waterHardnessOptions.firstOrNull { it.levelValue?.toString() == event.optionId })
            MachineCareEvent.OnWaterHardnessSave -> saveWaterHardness()
            // A level that could not be set is set again as the updating screen shows anew.
            MachineCareEvent.OnWaterHardnessErrorTryAgain ->
                if (state.waterHardnessErrorType == WaterHardnessError.SET_WH_LEVEL) Unit else readWaterHardness()
            is MachineCareEvent.OnWaterHardnessFailure -> setState(
                state.copy(
                    startWaterHardnessStatus = StartWaterHardnessStatus.Idle,
                    failure = event.failure,
                    primaryCTAText = event.primaryCTAText,
                    secondaryCTAText = event.secondaryCTAText,
                    primaryFailureAction = event.primaryFailureAction,
                    secondaryFailureAction = event.secondaryFailureAction,
                )
            )
            // Success and cancel both clear the save result and set the start status back to Idle
            // for the next save.
            MachineCareEvent.OnSetWaterHardnessSuccess, MachineCareEvent.OnSetWaterHardnessCancelled ->
                setState(state.copy(isSetWaterHardnessLevelSuccessful = null, startWaterHardnessStatus = StartWaterHardnessStatus.Idle))
            // Returns to the menu and clears the last save result.
            MachineCareEvent.OnBackToMachineCare -> setState(state.copy(optionType = null, isSetWaterHardnessLevelSuccessful = null))

            // Pushes
            MachineCareEvent.OnOpenPush -> notificationRepository.openPush()
            MachineCareEvent.OnConsumePush -> consumePush()
            MachineCareEvent.OnDismissNotificationDialog -> setState(state.copy(shouldShowNotificationDialog = false))

            // Tracking
            MachineCareEvent.OnTrackScreenMachineCare -> MachineCareAnalytics.logMachineCareScreen(state, ::trackScreen)
            // Both log step 0 of the option's home screen with the flow from the last prepare,
            // which is still null before the first prepare.
            MachineCareEvent.OnTrackScreenMachineCareOption, MachineCareEvent.OnTrackScreenMachineCareOptionEvent ->
                MachineCareAnalytics.logMachineCareOnNextCurrentStep(state, isHome = true, currentStep = 0, optionSteps = flow?.flow, trackScreen = ::trackScreen)
            MachineCareEvent.OnTrackScreenWaterHardnessSetting -> MachineCareAnalytics.logWaterHardnessSettingsScreen(state, ::trackScreen)
            MachineCareEvent.OnTrackScreenWaterHardnessTestWater -> MachineCareAnalytics.logWaterHardnessTestWaterScreen(state, ::trackScreen)
            MachineCareEvent.OnTrackScreenWaterHardnessTestMissing -> MachineCareAnalytics.logWaterHardnessTestMissingScreen(state, ::trackScreen)
            is MachineCareEvent.OnTrackWaterHardnessMissingStripFunnelEvent ->
                MachineCareAnalytics.logWaterHardnessMissingStripFunnelEvent(state, iotMachineType(), event.ctaName, ::trackEvent)
            MachineCareEvent.OnTrackWaterHardnessFailureScreen -> MachineCareAnalytics.logWaterHardnessFailureScreen(state, ::trackScreen)
            // The failure reason is the fixed label connectivity.
            MachineCareEvent.OnTrackWaterHardnessFailureEvent ->
                MachineCareAnalytics.logWaterHardnessFailureEvent(state, "connectivity", ::trackEvent)
            MachineCareEvent.OnTrackSomethingWentWrongErrorScreenEvent -> MachineCareAnalytics.logSomethingWentWrongErrorScreenEvent(state, ::trackScreen)
            // option() turns the option id into the screen name these logs carry.
            MachineCareEvent.OnTrackMachineCareFailureScreen -> MachineCareAnalytics.logMachineCareFailureScreen(state, option(), ::trackScreen)
            MachineCareEvent.OnTrackMachineCareFailureEvent -> MachineCareAnalytics.logMachineCareFailureEvent(state, option(), ::trackEvent)
            is MachineCareEvent.OnTrackOptionPreparationErrorScreen ->
                MachineCareAnalytics.logMachineCareOptionPreparationErrorEvent(state, option(), event.errorName, ::trackEvent)
            MachineCareEvent.OnTrackOptionResumeScreen -> MachineCareAnalytics.logMachineCareOptionResumeScreen(state, option(), ::trackScreen)
            MachineCareEvent.OnTrackOptionInterruptedScreen -> MachineCareAnalytics.logMachineCareOptionInterruptedScreen(state, option(), ::trackScreen)
            MachineCareEvent.OnTrackWaterHardnessSettingsSavedScreenEvent -> MachineCareAnalytics.logWaterHardnessSettingsSavedScreenEvent(state, ::trackScreen)
            MachineCareEvent.OnTrackWaterHardnessUpdatingSettingScreenEvent -> MachineCareAnalytics.logWaterHardnessUpdatingSettingScreenEvent(state, ::trackScreen)
            else -> Unit
        }
    }

    // The flag lives in a process-wide object, so it is lowered when this view model is cleared;
    // otherwise it would stay up after the care screens are gone.
    override fun onCleared() {
        MachineCareFlowState.setInMachineCareFlow(false)
    }

    // The options of the selected machine

    private fun configuration(): MachineCareConfiguration =
        configuration ?: getMachineCareConfigurationUseCase.execute(state.selectedMachine?.machineType?.type.orEmpty())
            .also { configuration = it }

    // Reloads the configuration for the machine's type on every call, replacing the cache, and
    // keeps only asset entries whose title is a known menu key. index is the position in the asset
    // list, so dropped entries leave gaps; e.g. known keys at positions 0 and 2 give indexes 0 and
    // 2. A null machine gives an empty list and leaves the cache as it is.
    private fun options(machine: UserMachine?): List<Component> {
        machine ?: return emptyList()
        configuration = getMachineCareConfigurationUseCase.execute(machine.machineType?.type.orEmpty())
        return configuration?.optionList?.flow.orEmpty().mapIndexedNotNull { index, step ->
            val id = MENU_OPTIONS[step.title] ?: return@mapIndexedNotNull null
            // Title and description go through text(), so keys in the string map become their
            // strings and any other text shows as it is.
            Component(actionTitle = null, actionUrl = null, description = text(step.description), id = id, title = text(step.title), index = index)
        }
    }

    // Picks the info section by option. Rinsing has no entry here, so its option screen gets blank
    // texts, and water hardness uses its flow section as its info.
    private fun info(): Section? = with(configuration()) {
        when (state.optionType) {
            MachineCareOptionMenu.DESCALING.id -> descalingInfo
            MachineCareOptionMenu.CLEANING.id -> cleaningInfo
            MachineCareOptionMenu.CLEANING_SW.id -> cleaningSWInfo
            MachineCareOptionMenu.EMPTYING.id -> emptyingInfo
            MachineCareOptionMenu.RINSING_MILK.id -> rinsingMilkInfo
            MachineCareOptionMenu.WATER_HARDNESS.id -> waterHardnessFlow
            else -> null
        }
    }

    // Water hardness and unknown options have no step flow, so prepare leaves flow null for them
    // and totalSteps is 0.
    private fun optionFlow(): Section? = with(configuration()) {
        when (state.optionType) {
            MachineCareOptionMenu.DESCALING.id -> descalingFlow
            MachineCareOptionMenu.RINSING.id -> rinsingFlow
            MachineCareOptionMenu.CLEANING.id -> cleaningFlow
            MachineCareOptionMenu.CLEANING_SW.id -> cleaningSteamWandFlow
            MachineCareOptionMenu.EMPTYING.id -> emptyingFlow
            MachineCareOptionMenu.RINSING_MILK.id -> rinsingMilkFlow
            else -> null
        }
    }

    // Reads the info section by position: entry 0 gives the title and description, entry 1 the
    // duration and the start button text, and entry 2 the banner texts. A missing entry gives
    // empty strings.
    private fun showOption() {
        val steps = info()?.flow.orEmpty()
        // Entry 2's title is the kit text and its description is the container text; with no entry
        // 2, both are null.
        val (kit, container) = steps.getOrNull(2)?.let { it.title to it.description } ?: (null to null)
        // The kit banner is for descaling only and the container banner for every other option,
        // each shown only when its text is not blank. For example, emptying with a container text
        // shows only the container banner. The steam wand banner depends on the option alone.
        setState(
            state.copy(
                optionTitle = text(steps.getOrNull(0)?.title),
                optionDescription = text(steps.getOrNull(0)?.description),
                optionDuration = text(steps.getOrNull(1)?.title),
                startButtonState = ButtonState(text(steps.getOrNull(1)?.description), NNButtonState.DEFAULT),
                navTitle = menuTitle(),
                bannerState = BannerState(
                    isDescaling = state.optionType == MachineCareOptionMenu.DESCALING.id && !kit.isNullOrBlank(),
                    isContainer = state.optionType != MachineCareOptionMenu.DESCALING.id && !container.isNullOrBlank(),
                    isCleaningSW = state.optionType == MachineCareOptionMenu.CLEANING_SW.id,
                    kitDescription = text(kit),
                    containerDescription = text(container),
                ),
            )
        )
    }

    // Steps: the instructions, the operation on the machine, done

    private fun totalSteps() = flow?.instructionsCount ?: ((flow?.flow?.size ?: 2) - 2)

    /** Before the first step: the phone must be online and the machine reached and free. */
    private fun prepare() {
        // flow is set from the current option before anything else, so the steps that follow read
        // this option's flow; failure is reset to an empty Failure.
        flow = optionFlow()
        setState(state.copy(isLoading = true, navTitle = menuTitle(), goToReadyFinished = false, failure = Failure()))
        viewModelScope.launch {
            // Without a network connection, prepare ends with the no-internet dialog and the
            // machine is not contacted.
            if (!getNetworkConnectionUseCase.isNetworkConnected()) {
                setState(state.copy(isLoading = false, showNoInternetDialog = true))
                return@launch
            }
            // readStatus may scan and pair first; null means the machine gave no status.
            val status = readStatus()
            if (status == null) {
                setState(state.copy(isLoading = false, machineConnected = false, showMachineNotConnectedDialog = true))
                return@launch
            }
            // Brewing and updating show the busy dialog, DEVICE_ERROR the repair dialog and
            // COOL_DOWN the cooling dialog; any other status shows none.
            setState(
                state.copy(
                    isLoading = false,
                    showMachineBusyDialog = status == MachineStatus.BREWING_IN_PROGRESS || status == MachineStatus.UPDATING,
                    showMachineNeedsRepairDialog = status == MachineStatus.DEVICE_ERROR,
                    showMachineIsCoolingDownDialog = status == MachineStatus.COOL_DOWN,
                )
            )
            // Reads the state just set, so any of these dialogs stops prepare before a step is
            // shown or polling starts.
            if (state.showMachineBusyDialog || state.showMachineNeedsRepairDialog || state.showMachineIsCoolingDownDialog) return@launch
            // An option the machine is already running resumes at its ongoing step.
            if (getOptionTypeBaseOnMachineStatus(state) == state.optionType) {
                // For example, with three instructions, a machine already running the option goes
                // straight to step 4, the ongoing step, and followOperation marks the option as
                // seen running.
                showStep(totalSteps() + 1)
                followOperation()
            } else {
                showStep(1)
            }
            // Polling starts on both paths and replaces any earlier loop.
            followMachine()
        }
    }

    // Steps are 1-based: steps 1 to totalSteps are instructions, totalSteps + 1 is the ongoing
    // step, and the step equal to the flow's size is done.
    private fun showStep(step: Int) {
        val steps = flow?.flow.orEmpty()
        val flowStep: FlowStep? = steps.getOrNull(step - 1)
        // For example, five flow entries and no instructionsCount give three instructions; with no
        // flow at all, totalSteps is 0.
        val instructions = totalSteps()
        val done = step == steps.size
        // The title is a string resource found in the string map by the entry's title, falling
        // back to the descaling step title. Only the done step gets an action title, taken from
        // its description key with _description swapped for _actionTitle. Next is enabled on the
        // instructions only and back on steps 2 to totalSteps, so the first instruction, the
        // ongoing step and done have no back. isInGoToReadyState is set on the ongoing step for
        // isVertuoUpType machines.
        setState(
            state.copy(
                currentStep = step,
                totalSteps = instructions,
                totalScreens = steps.size,
                currentOptionStepId = stepId(step, instructions),
                stepTitle = flowStep?.title?.let { MachineCareUtils.getStringMap()[it] } ?: R.string.descaling_step_title,
                stepDescription = text(flowStep?.description),
                actionTitle = if (done) text(flowStep?.description?.replace("_description", "_actionTitle")) else "",
                isOngoingLoading = step == instructions + 1,
                isInGoToReadyState = step == instructions + 1 && state.selectedMachine.isVertuoUpType(),
                nextButtonState = ButtonState("", if (step <= instructions) NNButtonState.DEFAULT else NNButtonState.DISABLED),
                backButtonState = ButtonState("", if (step in 2..instructions) NNButtonState.DEFAULT else NNButtonState.DISABLED),
            )
        )
        // Analytics gets the zero-based index, e.g. step 1 is logged as 0, and reads the state
        // just set.
        MachineCareAnalytics.logMachineCareOnNextCurrentStep(state, currentStep = step - 1, optionSteps = steps, trackScreen = ::trackScreen)
    }

    /** A step's id, as the machine's error codes name the steps they belong to (e.g. descalingOngoingVmini). */
    private fun stepId(step: Int, instructions: Int): String {
        // removePrefix drops a leading "option" when present, and then the first letter is
        // lowered; e.g. "optionDescaling" would give "descaling".
        val option = state.optionType.orEmpty().removePrefix("option").replaceFirstChar { it.lowercase() }
        // Any type not listed, null included, uses "Pop".
        val family = when (state.selectedMachine?.machineType) {
            MachineType.VertuoUp -> "Vmini"
            MachineType.VertuoLattissima -> "Lattissima"
            MachineType.VertuoCreatista -> "Creatista"
            MachineType.Barista -> "Barista"
            else -> "Pop"
        }
        val part = when {
            // The ordinals cover steps 1 to 12, and later steps use their number; e.g. step 2
            // gives StepSecond and step 13 gives Step13.
            step <= instructions -> "Step" + ORDINALS.getOrElse(step - 1) { "$step" }
            step == instructions + 1 -> "Ongoing"
            else -> "Done"
        }
        // For example, an option part of descaling, step 2 and MachineType.VertuoUp give
        // descalingStepSecondVmini.
        return option + part + family
    }

    /** After the last instruction: the machine cloud starts the operation, then the machine runs it. */
    private fun startOperation() {
        // Without a selected machine, nothing is sent and the screen stays on the last
        // instruction.
        val machineId = state.selectedMachine?.id ?: return
        // The previous start is cancelled, so a second send, e.g. from the capsule screen's try
        // again, does not poll two commands at once.
        operationJob?.cancel()
        operationJob = viewModelScope.launch {
            setState(state.copy(isLoading = true))
            // error ends up null when the start went through, an empty string when no usable
            // result came back, and the service's error text otherwise. Cleaning and the milk
            // options give null here.
            val error: String? = when (state.optionType) {
                MachineCareOptionMenu.DESCALING.id -> {
                    // Descaling is judged from the start state read right after execute: any state
                    // but Error counts as started, and the command is not polled.
                    startDescalingUseCase.execute(machineId)
                    (startDescalingUseCase.watchStartDescalingState().value as? StartDescalingUseCaseState.Error)?.let { it.errorResponse ?: "" }
                }
                MachineCareOptionMenu.RINSING.id -> {
                    startRinsingUseCase.execute(machineId)
                    // Rinsing and emptying poll the returned request. Each round asks for its
                    // status and waits for a Success or Error state; an Error, or no state in
                    // time, becomes a null response and so an empty error.
                    when (val started = startRinsingUseCase.watchStartRinsingState().value) {
                        is StartRinsingUseCaseState.Success -> commandError(started.remoteFunctionResponse) { reqId ->
                            (getRinsingStatusUseCase.watchGetRinsingStatusState().after({ getRinsingStatusUseCase.execute(machineId, reqId) }) {
                                it is GetRinsingStatusUseCaseState.Success || it is GetRinsingStatusUseCaseState.Error
                            } as? GetRinsingStatusUseCaseState.Success)?.remoteFunctionResponse
                        }
                        is StartRinsingUseCaseState.Error -> started.errorResponse ?: ""
                        else -> ""
                    }
                }
                MachineCareOptionMenu.EMPTYING.id -> {
                    startEmptyingUseCase.execute(machineId)
                    // Same as rinsing, with the emptying use cases.
                    when (val started = startEmptyingUseCase.watchStartEmptyingState().value) {
                        is StartEmptyingUseCaseState.Success -> commandError(started.remoteFunctionResponse) { reqId ->
                            (getEmptyingStatusUseCase.watchGetEmptyingStatusState().after({ getEmptyingStatusUseCase.execute(machineId, reqId) }) {
                                it is GetEmptyingStatusUseCaseState.Success || it is GetEmptyingStatusUseCaseState.Error
                            } as? GetEmptyingStatusUseCaseState.Success)?.remoteFunctionResponse
                        }
                        is StartEmptyingUseCaseState.Error -> started.errorResponse ?: ""
                        else -> ""
                    }
                }
                // Cleaning and the milk unit's options are started on the machine itself.
                else -> null
            }
            // Loading is lowered before the result is handled, on both paths.
            setState(state.copy(isLoading = false))
            if (error != null) {
                // Each known failure code is matched as a substring of the error text, and the
                // first listed match becomes errorCode. The no-connection and busy codes also
                // raise their own dialogs, and text containing none of the codes shows the generic
                // dialog. On isVertuoUpType machines, text containing the ERROR status also marks
                // the operation as aborted.
                setState(
                    state.copy(
                        errorCode = MachineCareFailureCodes.entries.firstOrNull { error.contains(it.errorCode) }?.errorCode,
                        showMachineNotConnectedDialog = error.contains(MachineCareFailureCodes.NO_MACHINE_CONNECTION.errorCode),
                        showNespressoSystemsBusyDialog = error.contains(MachineCareFailureCodes.MACHINE_BUSY.errorCode),
                        showSomethingWentWrongDialog = MachineCareFailureCodes.entries.none { error.contains(it.errorCode) },
                        isVMiniOperationAborted = state.selectedMachine.isVertuoUpType() && error.contains(MachineCareSRFStatus.ERROR.status),
                    )
                )
                // On error, the screen stays on the last instruction and the poll loop keeps
                // running.
                return@launch
            }
            // Only a successful start moves the screen to the ongoing step.
            showStep(totalSteps() + 1)
            followOperation()
        }
    }

    /** Null once a started command is done on the machine, else what went wrong. */
    private suspend fun commandError(
        started: RemoteFunctionResponse?,
        status: suspend (String) -> RemoteFunctionResponse?,
    ): String? {
        // A null start response ends with an empty error. Otherwise the request id goes into
        // state, where stopOption finds it to send a cancel.
        var response = started ?: return ""
        setState(state.copy(requestId = response.reqId))
        // At most 30 rounds two seconds apart, so at least a minute passes before the result
        // becomes EXPIRED.
        repeat(COMMAND_POLLS) {
            // OK ends with null. ERROR, EXPIRED and CANCELLED end with the response's results, or
            // with its status text when results is null. Any other status waits and asks again.
            when (response.status) {
                MachineCareSRFStatus.OK.status -> return null
                MachineCareSRFStatus.ERROR.status, MachineCareSRFStatus.EXPIRED.status, MachineCareSRFStatus.CANCELLED.status ->
                    return response.results ?: response.status
            }
            delay(COMMAND_POLLING_MS)
            // A status call that brings no response ends with an empty error, with no further
            // rounds.
            response = status(response.reqId) ?: return ""
        }
        return MachineCareSRFStatus.EXPIRED.status
    }

    /** The ongoing step ends when the machine has run the option and left it. */
    private fun followOperation() {
        // Called on entering the ongoing step. If the machine already reports the option, the
        // option stopping later counts as done; otherwise followMachine sets the flag once it sees
        // the option.
        runningSeen = getOptionTypeBaseOnMachineStatus(state) == state.optionType
    }

    /** Reads the machine's state while an option runs. */
    private fun followMachine() {
        statusJob?.cancel()
        statusJob = viewModelScope.launch {
            while (isActive) {
                // The delay comes first, so the first read happens two seconds after the loop
                // starts.
                delay(STATUS_POLLING_MS)
                val status = readStatus()
                // The step is read on each round, after the machine read.
                val ongoing = state.currentStep == totalSteps() + 1
                if (status == null) {
                    // An unreachable machine shows the lost-connectivity alert only on the ongoing
                    // step while the phone is offline, and clears it otherwise; the round then
                    // skips the refresh.
                    setState(state.copy(showLostConnectivityAlert = ongoing && !getNetworkConnectionUseCase.isNetworkConnected()))
                    continue
                }
                if (ongoing) {
                    val running = getOptionTypeBaseOnMachineStatus(state) == state.optionType
                    if (running) runningSeen = true
                    // Done needs the option seen running and now not running, with a status other
                    // than TANK_EMPTY and no command loading. For example, one read mapping to the
                    // option and the next read mapping to another state moves to done. After that,
                    // currentStep is past the ongoing step, so this fires once.
                    if (runningSeen && !running && status != MachineStatus.TANK_EMPTY && !state.isLoading) {
                        showStep(totalSteps() + 2)
                    }
                }
                // Every read that reached the machine also asks for the selected machine's status
                // to be refreshed by id.
                state.selectedMachine?.id?.let { refreshMachineStatusUseCase.execute(it) }
            }
        }
    }

    /** Reaches the machine over Bluetooth (once) and reads its state into [state]; null when it is out of reach. */
    private suspend fun readStatus(): MachineStatus? {
        // Uses the cached name, or else scans and pairs; if that gives no name, it returns null
        // without writing any status fields.
        val name = machineName ?: reach() ?: return null
        getMachineStatusUseCase.execute(name)
        // Only a Success state read right after execute gives a report; any other state gives
        // null.
        val reported = (getMachineStatusUseCase.watchGetMachineStatusState().value as? GetMachineStatusUseCaseState.Success)?.machineStatus
        // An empty water tank wins over every other reported state.
        val status = reported?.let { if (it.waterTankEmpty == true) MachineStatus.TANK_EMPTY else it.toAppMachineStatus() }
        // A failed read forgets the name, so the next read scans and pairs again.
        if (status == null) machineName = null
        // milkUnitStatus comes from the selected machine's stored report, not from this Bluetooth
        // read.
        setState(
            state.copy(
                machineStatus = status,
                machineConnected = status != null,
                isConnectedToMachine = status != null,
                milkUnitStatus = state.selectedMachine?.machineStatus?.reported?.milkUnitStatus?.toMilkUnitStatus(),
            )
        )
        return status
    }

    private suspend fun reach(): String? {
        // Needs a selected machine; without one, nothing is scanned.
        val machine = state.selectedMachine ?: return null
        setState(state.copy(isConnectingToMachine = true))
        // The shared provider gets this machine's IoT type before scanning, so scanning and
        // pairing run with that type.
        ioTMachineTypeProvider.ioTMachineType = machine.machineType.toIoTMachineType()
        scanUseCase.execute()
        // The scan result is matched to the selected machine; no match skips pairing and leaves
        // the name null.
        val found = (scanUseCase.watchScanState().value as? ScanUseCaseState.Success)?.machines.toSelectedIoTMachine(machine)
        if (found != null) pairingUseCase.execute(found.name)
        // The name is kept only when pairing ends in Success.
        machineName = found?.name?.takeIf { pairingUseCase.watchPairingState().value == PairingUseCaseState.Success }
        setState(state.copy(isConnectingToMachine = false))
        return machineName
    }

    private fun connect() {
        // Only a machine marked as unpaired is skipped; a null isMachinePaired still connects.
        if (state.selectedMachine?.isMachinePaired == false) return
        // The read only updates state; nothing waits on it.
        viewModelScope.launch { readStatus() }
    }

    private fun finishOption() {
        // The done step's button: cleaning on isVertuoUpType machines also resets the cleaning
        // count.
        if (state.optionType == MachineCareOptionMenu.CLEANING.id && state.selectedMachine.isVertuoUpType()) {
            setVertuoUpCleaningCount(isReset = true)
        }
        // Polling stops before the option changes, so the old loop does not act on the new option.
        statusJob?.cancel()
        // Descaling goes on with rinsing the machine; the step screen starts it anew.
        setState(
            state.copy(
                optionType = if (state.optionType == MachineCareOptionMenu.DESCALING.id) MachineCareOptionMenu.RINSING.id else state.optionType,
                currentStep = 0,
            )
        )
    }

    /** Leaves the option's steps; a command still running on the machine is cancelled. */
    private fun stopOption(cancel: Boolean) {
        // Both jobs are cancelled first, so neither a pending start nor the poll writes state
        // after the reset below.
        statusJob?.cancel()
        operationJob?.cancel()
        val machineId = state.selectedMachine?.id
        val requestId = state.requestId
        // A cancel goes out only with cancel = true, a known request and the screen on the ongoing
        // step. The ids and the step are read before the reset below clears requestId and
        // currentStep.
        if (cancel && machineId != null && requestId != null && state.currentStep == totalSteps() + 1) {
            viewModelScope.launch {
                // Only rinsing and emptying have a cancel command; other options send nothing.
                when (state.optionType) {
                    MachineCareOptionMenu.RINSING.id -> cancelRinsingUseCase.execute(machineId, requestId)
                    MachineCareOptionMenu.EMPTYING.id -> cancelEmptyingUseCase.execute(machineId, requestId)
                }
            }
        }
        // optionType is kept, so the option stays selected while its step fields return to their
        // start values.
        dismissDialogs()
        setState(
            state.copy(
                currentStep = 0,
                requestId = null,
                isLoading = false,
                isOngoingLoading = false,
                isInGoToReadyState = false,
                goToReadyFinished = false,
                machineError = null,
                failure = Failure(),
                isVMiniOperationAborted = false,
                isVMiniFailureNotResponding = false,
                isVMiniNewProcessStarted = false,
                isVMiniMachineStatusStuck = false,
                machineFailureType = MachineFailureType.NONE,
            )
        )
    }

    /** Vertuo Up: the option is cancelled by bringing the machine back to ready. */
    private fun goToReady() {
        // Sends the go-to-ready command and polls its request the same way rinsing does; without a
        // selected machine, nothing happens.
        val machineId = state.selectedMachine?.id ?: return
        viewModelScope.launch {
            // Both go-to-ready dialogs close as the command is sent, so a retry started from a
            // dialog hides that dialog.
            setState(state.copy(isLoading = true, showGoToReadyNotConnectedDialog = false, showGoToReadySomethingWentWrongDialog = false))
            startGoToReadyUseCase.execute(machineId)
            val error = when (val started = startGoToReadyUseCase.watchStartGoToReadyState().value) {
                is StartGoToReadyUseCaseState.Success -> commandError(started.remoteFunctionResponse) { reqId ->
                    (getGoToReadyStatusUseCase.watchGetGoToReadyStatusState().after({ getGoToReadyStatusUseCase.execute(machineId, reqId) }) {
                        it is GetGoToReadyStatusUseCaseState.Success || it is GetGoToReadyStatusUseCaseState.Error
                    } as? GetGoToReadyStatusUseCaseState.Success)?.remoteFunctionResponse
                }
                is StartGoToReadyUseCaseState.Error -> started.errorResponse ?: ""
                else -> ""
            }
            // For example, a null error sets goToReadyFinished and shows no dialog. Text
            // containing the no-connection code shows only the not-connected dialog, and any other
            // error shows the generic one.
            setState(
                state.copy(
                    isLoading = false,
                    goToReadyFinished = error == null,
                    showGoToReadyNotConnectedDialog = error?.contains(MachineCareFailureCodes.NO_MACHINE_CONNECTION.errorCode) == true,
                    showGoToReadySomethingWentWrongDialog = error != null && !error.contains(MachineCareFailureCodes.NO_MACHINE_CONNECTION.errorCode),
                )
            )
        }
    }

    // Closes every dialog and clears machineError; the loading, step and failure fields are left
    // as they are.
    private fun dismissDialogs() = setState(
        state.copy(
            showNoInternetDialog = false,
            showMachineNeedsRepairDialog = false,
            showMachineIsCoolingDownDialog = false,
            showMachineBusyDialog = false,
            showMachineNotConnectedDialog = false,
            showSomethingWentWrongDialog = false,
            showGoToReadyNotConnectedDialog = false,
            showGoToReadySomethingWentWrongDialog = false,
            showNespressoSystemsBusyDialog = false,
            showCancelMaintenanceDialog = false,
            machineError = null,
        )
    )

    // Interruptions and failures

    private fun interrupted(optionTitle: String) = setState(
        state.copy(
            interruptNavTitle = optionTitle,
            interruptedTitle = stringProvider.getString(R.string.machineCare_error_interrupted_title),
            interruptedDescription = stringProvider.getString(R.string.machineCare_error_waterTankEmpty_description),
            interruptCheckList = listOf(InterruptCheckType.WATER_TANK_CHECK),
            interruptCode = MACHINE_ERROR_TANK_EMPTY,
            interruptAction = InterruptAction.RESUME,
            interruptActionButtonLabel = stringProvider.getString(R.string.common_resume),
        )
    )

    // Fills the paused title, the paused description and the nav title; no check list or code is
    // set here.
    private fun resume(optionTitle: String) = setState(
        state.copy(
            interruptNavTitle = optionTitle,
            resumeTitle = stringProvider.getString(R.string.machineCare_error_paused_title),
            resumeDescription = stringProvider.getString(R.string.machineCare_error_paused_description),
        )
    )

    // Stops polling and builds the failure page from the stored machine error code.
    private fun failed(tracking: FailureTracking) {
        statusJob?.cancel()
        val code = state.machineErrorCode.toMachineErrorCode()
        // A code name ending in a digit is grouped by dropping its last underscore part, e.g. a
        // name LEVER_OPEN_2 counts as LEVER_OPEN; a name without a trailing digit is used whole.
        // Names matching no branch, or no code at all, get the aborted title with restart and
        // support tips.
        val (title, tips) = when (code?.name?.substringBeforeLast('_')?.takeIf { code.name.last().isDigit() } ?: code?.name) {
            "CAPSULE_DETECTED" -> R.string.machineCare_error_capsuleDetected_title to listOf(FailureTip.CAPSULE_DETECTED)
            "LEVER_OPEN" -> R.string.machineCare_error_operation_leverOpen_title to listOf(FailureTip.LEVER_CHECK)
            "BUTTON_PRESSED" -> R.string.machineCare_error_brew_buttonPressed_title to listOf(FailureTip.COFFEE_BUTTON)
            "COOLDOWN" -> R.string.machineCare_error_cooldown_title to listOf(FailureTip.COOLDOWN)
            "MACHINE_FAILURE" -> R.string.machineCare_error_machineFailure_title to listOf(FailureTip.MACHINE_FAILURE, FailureTip.CUSTOMER_SUPPORT)
            "WATER_TANK_EMPTY" -> R.string.machineCare_error_interrupted_title to listOf(FailureTip.WATER_TANK_EMPTY)
            else -> R.string.machineCare_error_aborted_title to listOf(FailureTip.MACHINE_RESTART, FailureTip.CUSTOMER_SUPPORT)
        }
        // The title goes both to the failure and to interruptedTitle. The code shows the stored
        // number as text, and every VMini flag is cleared.
        setState(
            state.copy(
                failure = Failure(
                    title = stringProvider.getString(title),
                    description = stringProvider.getString(R.string.machineCare_error_machineNotReady_description),
                    type = if (tracking == FailureTracking.PROCESS_ABORTED) FailureType.MAINTENANCE_ABORTED else FailureType.MACHINE_FAILURE,
                    code = state.machineErrorCode?.toString(),
                    checklist = tips,
                    failureTrackingType = tracking,
                ),
                interruptedTitle = stringProvider.getString(title),
                primaryCTAText = stringProvider.getString(R.string.common_restart_process),
                secondaryCTAText = stringProvider.getString(R.string.common_contactCustomerCare),
                primaryFailureAction = FailureAction.RESTART_PROCESS,
                secondaryFailureAction = FailureAction.CUSTOMER_SUPPORT,
                isVMiniOperationAborted = false,
                isVMiniFailureNotResponding = false,
                isVMiniNewProcessStarted = false,
                isVMiniMachineStatusStuck = false,
            )
        )
    }

    // Water hardness: read from the machine (Bluetooth) or from the phone, set on the machine

    private fun bleWaterHardness() = state.selectedMachine?.machineType.toIoTMachineType() == IoTMachineType.VertuoNextMachine &&
        state.selectedMachine?.machineType != MachineType.Barista

    // Loads the current level and marks the matching option. The level is read over Bluetooth when
    // bleWaterHardness() holds; otherwise it is the level saved on the phone, falling back to the
    // machine's reported level.
    private fun readWaterHardness() {
        viewModelScope.launch {
            setState(state.copy(getWaterHardnessStatus = GetWaterHardnessStatus.Loading, waterHardnessErrorType = null))
            val level: Int? = if (bleWaterHardness()) {
                // Reuses the reached machine, or else scans and pairs; without a name, the read
                // ends with a Bluetooth error and the options stay as they are.
                val name = machineName ?: reach()
                if (name == null) {
                    setState(state.copy(getWaterHardnessStatus = GetWaterHardnessStatus.Idle, waterHardnessErrorType = WaterHardnessError.BLE, isBluetoothError = true))
                    return@launch
                }
                getBLEWaterHardnessLevelUseCase.execute(name)
                when (val read = getBLEWaterHardnessLevelUseCase.watchGetBLEWaterHardnessLevelState().value) {
                    is GetBLEWaterHardnessLevelUseCaseState.Success -> read.iotWaterHardnessLevel?.level
                    else -> {
                        // Any read state but Success ends with the get-level error.
                        setState(state.copy(getWaterHardnessStatus = GetWaterHardnessStatus.Idle, waterHardnessErrorType = WaterHardnessError.GET_WH_LEVEL))
                        return@launch
                    }
                }
            } else {
                // The saved level wins over the reported one.
                getSavedWaterHardnessLevelUseCase() ?: state.selectedMachine?.machineStatus?.reported?.waterHardness
            }
            // A null level, or a level no option has, leaves every option unselected and
            // selectedWaterHardnessOption null, and still counts as success.
            setState(
                state.copy(
                    getWaterHardnessStatus = GetWaterHardnessStatus.Success,
                    isGetWaterHardnessLevelSuccessful = true,
                    isBluetoothError = false,
                    waterHardnessOptions = state.waterHardnessOptions.map { it.copy(selected = it.levelValue == level) },
                    selectedWaterHardnessOption = state.waterHardnessOptions.firstOrNull { it.levelValue == level }?.copy(selected = true),
                    setWaterHardnessButtonState = ButtonState(stringProvider.getString(R.string.common_save), NNButtonState.DEFAULT),
                )
            )
        }
    }

    private fun selectWaterHardness(option: WHOptionState?) {
        // A null option, from an index out of range or an unknown id, changes nothing.
        option ?: return
        setState(
            state.copy(
                waterHardnessOptions = state.waterHardnessOptions.map { it.copy(selected = it.levelValue == option.levelValue) },
                selectedWaterHardnessOption = option.copy(selected = true),
            )
        )
        // Logged after the state is set, so the event carries the new selection.
        MachineCareAnalytics.logWaterHardnessSettingsScreenEvent(state, option, ::trackEvent)
    }

    private fun saveWaterHardness() {
        // Nothing happens without a selected level and a machine, and no progress is shown.
        val level = state.selectedWaterHardnessOption?.levelValue ?: return
        val machineId = state.selectedMachine?.id ?: return
        viewModelScope.launch {
            setState(state.copy(isSetWaterHardnessInProgress = true, startWaterHardnessStatus = StartWaterHardnessStatus.Loading))
            // Bluetooth types write the level to the reached machine and count as saved only when
            // the set state reports isWaterHardnessSuccessfullySet; with no name, nothing is
            // written.
            val saved: Boolean = if (bleWaterHardness()) {
                val name = machineName ?: reach()
                if (name != null) setBLEWaterHardnessLevelUseCase.execute(name, IoTWaterHardnessLevel(level))
                name != null &&
                    (setBLEWaterHardnessLevelUseCase.watchSetBLEWaterHardnessLevelState().value as? SetBLEWaterHardnessLevelUseCaseState.Success)
                        ?.isWaterHardnessSuccessfullySet == true
            } else {
                // Other types send the level as text through the machine cloud and count as saved
                // only when commandError returns null. Each round reads the status state right
                // after execute instead of waiting for a new one.
                startWaterHardnessStatusUseCase.execute(machineId, level.toString())
                when (val started = startWaterHardnessStatusUseCase.watchStartWaterHardnessStatusState().value) {
                    is StartWaterHardnessStatusUseCaseState.Success -> commandError(started.remoteFunctionResponse) { reqId ->
                        getWaterHardnessStatusUseCase.execute(machineId, reqId)
                        (getWaterHardnessStatusUseCase.watchGetWaterHardnessStatusState().value as? GetWaterHardnessStatusUseCaseState.Success)
                            ?.remoteFunctionResponse
                    } == null
                    else -> false
                }
            }
            // Only a saved level is stored on the phone, which is where readWaterHardness looks
            // first.
            if (saved) setSavedWaterHardnessLevelUseCase(level)
            // A failure sets SET_WH_LEVEL, which handleEvents checks on try again, along with the
            // failure page and its try again and customer care labels.
            setState(
                state.copy(
                    isSetWaterHardnessInProgress = false,
                    isSetWaterHardnessLevelSuccessful = saved,
                    waterHardnessErrorType = if (saved) null else WaterHardnessError.SET_WH_LEVEL,
                    startWaterHardnessStatus = if (saved) StartWaterHardnessStatus.Success else StartWaterHardnessStatus.Error(
                        Failure(
                            title = stringProvider.getString(R.string.waterHardness_error_title),
                            description = stringProvider.getString(R.string.waterHardness_error_description),
                            type = FailureType.NO_MACHINE_CONNECTION,
                            checklist = listOf(FailureTip.POWER_ON, FailureTip.WIFI_CHECK),
                            failureTrackingPage = com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen.MACHINE_CARE_WATER_HARDNESS_UPDATING_SETTINGS.route,
                        ),
                        stringProvider.getString(R.string.common_tryAgain),
                        stringProvider.getString(R.string.common_contactCustomerCare),
                    ),
                )
            )
        }
    }

    // Helpers

    private fun leave() {
        // Stops polling, lowers the in-flow flag and clears the option and step; unlike
        // stopOption, it sends no cancel and closes no dialogs.
        statusJob?.cancel()
        MachineCareFlowState.setInMachineCareFlow(false)
        setState(state.copy(optionType = null, currentStep = 0))
    }

    /** The text of an asset key (the text itself when it is no key). */
    private fun text(key: String?): String =
        key?.let { MachineCareUtils.getStringMap()[it]?.let(stringProvider::getString) ?: it }.orEmpty()

    // Looks the option up by value in MENU_OPTIONS and resolves its key; an option not listed
    // gives an empty title.
    private fun menuTitle(): String = text(MENU_OPTIONS.entries.firstOrNull { it.value == state.optionType }?.key)

    private fun option() = getCareOptionScreenNameFromId(state.optionType)

    private fun iotMachineType() = state.selectedMachine?.machineType.toIoTMachineType()

    // A null screen name is not tracked.
    private fun trackScreen(screenName: String?, bundle: Bundle?) {
        screenName?.let { trackScreenDisplayUseCase.execute(it, bundle) }
    }

    private fun trackEvent(eventName: String, bundle: Bundle) = trackEventUseCase.execute(eventName, bundle)

    /** Runs [block] while listening to this flow, and gives the first result it brings (null if none came in time). */
    private suspend fun <T> Flow<T>.after(block: suspend () -> Unit, isResult: (T) -> Boolean): T? = coroutineScope {
        // The listener starts undispatched, so collection has begun before block runs. It waits at
        // most COMMAND_POLLING_MS × COMMAND_POLLS, which is 60 s, for a value matching isResult,
        // and then gives null.
        val first = async(start = CoroutineStart.UNDISPATCHED) { withTimeoutOrNull(COMMAND_POLLING_MS * COMMAND_POLLS) { first(isResult) } }
        block()
        // The result is returned only after block has returned and the listener has ended.
        first.await()
    }

    private companion object {
        /** The option list's menu keys and the options they open. */
        val MENU_OPTIONS = mapOf(
            "machineCare_menu_descaling" to MachineCareOptionMenu.DESCALING.id,
            "machineCare_menu_rinsing" to MachineCareOptionMenu.RINSING.id,
            "machineCare_menu_emptying" to MachineCareOptionMenu.EMPTYING.id,
            "machineCare_menu_cleaning" to MachineCareOptionMenu.CLEANING.id,
            "machineCare_menu_cleaningSW" to MachineCareOptionMenu.CLEANING_SW.id,
            "machineCare_menu_rinsingMilk" to MachineCareOptionMenu.RINSING_MILK.id,
            "machineCare_menu_waterHardness" to MachineCareOptionMenu.WATER_HARDNESS.id,
        )
        val ORDINALS = listOf("First", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh", "Eighth", "Ninth", "Tenth", "Eleventh", "Twelfth")
        /**
         * Shown as the interruption code when the water tank runs empty.
         */
        const val MACHINE_ERROR_TANK_EMPTY = "202"
        /**
         * Together with COMMAND_POLLING_MS, this bounds commandError to 30 rounds and each wait in
         * after() to 30 × 2 s.
         */
        const val COMMAND_POLLS = 30
        const val COMMAND_POLLING_MS = 2_000L
        /**
         * The gap between machine reads in followMachine.
         */
        const val STATUS_POLLING_MS = 2_000L
    }
}

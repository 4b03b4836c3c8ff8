/*
 * Keeps the settings screens' SettingsState as Compose state, replaced only through updateState,
 * and turns each SettingsEvent into use case calls. Three collectors started in init keep it
 * current: the machine list goes through MachineLoaderCollector, and the soft and hard reset
 * status streams go through remoteStatus, which reads each as done, failed or still running. Cloud
 * operations (both resets and the firmware update) keep their follow-up coroutine in the single
 * pollingJob slot, which stopPolling cancels. Bluetooth operations go through connect, which
 * scans, pairs and stores the pairing name that a factory reset needs. Most use cases are run and
 * their outcome is then read from the latest value of their own state stream.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse
import com.lanrevo.nespresso.model.machine.UserMachineStatusResponse
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toIoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetLoopDataUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.changelocation.GetAppLocationAndLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.RefreshMachineStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset.GetHardResetStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset.GetHardResetStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset.StartHardResetUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset.StartHardResetUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset.GetSoftResetStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset.GetSoftResetStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset.StartSoftResetUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset.StartSoftResetUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.FactoryResetUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.FactoryResetUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.DeleteUserMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.DeleteUserMachineUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.StartFotaUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.StartFotaUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.UpdateUserMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings.UpdateUserMachineUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareSRFStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SettingsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.toSelectedIoTMachine
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The settings of one machine: its details (firmware read from the machine), its name (kept on the
 * server), the soft reset and the hard reset through the machine cloud, removal from the account
 * (with a factory reset over Bluetooth or without), and the firmware update through the cloud.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val refreshMachineStatusUseCase: RefreshMachineStatusUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val updateUserMachineUseCase: UpdateUserMachineUseCase,
    private val deleteUserMachineUseCase: DeleteUserMachineUseCase,
    private val startSoftResetUseCase: StartSoftResetUseCase,
    val softResetStatusUseCase: GetSoftResetStatusUseCase,
    private val startHardResetUseCase: StartHardResetUseCase,
    val hardResetStatusUseCase: GetHardResetStatusUseCase,
    private val startFotaUseCase: StartFotaUseCase,
    private val scanUseCase: ScanUseCase,
    private val pairingUseCase: PairingUseCase,
    private val factoryResetUseCase: FactoryResetUseCase,
    private val pairingRepository: PairingRepository,
    private val getLoopDataUseCase: GetLoopDataUseCase,
    private val setFlowTypeUseCase: SetFlowTypeUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    val ioTMachineTypeProvider: IoTMachineTypeProvider,
    val stringProvider: StringProvider,
    private val getAppLocationAndLanguageUseCase: GetAppLocationAndLanguageUseCase,
) : ViewModel() {

    /**
     * Every change copies the whole state. After each suspension the code copies the current state
     * rather than one captured before it, so fields written meanwhile by the collectors survive.
     */
    var state by mutableStateOf(SettingsState())
        private set

    /** The id of the machine these settings are for. */
    var selectedMachineId: String? = null
        /**
         * This is set only through OnInit. Resets, removal and the firmware update return at once
         * while it is null.
         */
        private set

    /** The request id of the remote function (soft or hard reset) being polled. */
    var requestId: String? = null
        /**
         * poll overwrites this on each new reset, and stopPolling does not clear it.
         */
        private set

    /**
     * This one slot is shared by reset polling and the firmware update loop, so cancelling it
     * stops whichever was started last.
     */
    private var pollingJob: Job? = null

    init {
        // Each emission of the machine list goes to a new MachineLoaderCollector built on this
        // view model.
        viewModelScope.launch {
            loadUserMachinesUseCase.userMachinesFlow.collect { MachineLoaderCollector(this@SettingsViewModel)(it) }
        }
        viewModelScope.launch {
            // Only a Success result carries a response, and an Error result counts as failed. For
            // example, a Success whose status matches OK gives true: polling stops and the soft
            // reset is marked successful.
            softResetStatusUseCase.watchGetSoftResetStatusState().collect { result ->
                val response = (result as? GetSoftResetStatusUseCaseState.Success)?.remoteFunctionResponse
                when (remoteStatus(response, result is GetSoftResetStatusUseCaseState.Error)) {
                    // Polling is stopped before the status changes, so no further status requests
                    // are made for a finished reset.
                    true -> stopPolling().also { updateState(state.copy(softResetStatus = SoftResetStatus.Success)) }
                    false -> stopPolling().also { handleSoftResetFailure(SoftResetError.SOMETHING_WENT_WRONG) }
                    null -> Unit
                }
            }
        }
        viewModelScope.launch {
            hardResetStatusUseCase.watchGetHardResetStatusState().collect { result ->
                val response = (result as? GetHardResetStatusUseCaseState.Success)?.remoteFunctionResponse
                when (remoteStatus(response, result is GetHardResetStatusUseCaseState.Error)) {
                    // A finished hard reset goes straight on to removal from the account.
                    // afterHardReset = true keeps the hard reset status as the indicator instead
                    // of the remove loader.
                    true -> stopPolling().also { removeMachine(afterHardReset = true) }
                    // RESET is recorded as the failed step, so handleHardResetError repeats the
                    // reset rather than only the removal.
                    false -> stopPolling().also { handleHardResetFailure(HardResetError.SOMETHING_WENT_WRONG, SettingsUtils.SettingsError.RESET) }
                    null -> Unit
                }
            }
        }
    }

    /**
     * This is the only place state is assigned. Callers pass a copy of the current state with
     * their changes.
     */
    fun updateState(newState: SettingsState) {
        state = newState
    }

    /** After each machine update: the feature loop of the machine's firmware. */
    fun onStateUpdated() {
        // Without a loaded machine, the loop value stays as it was.
        val machine = state.machine ?: return
        val info = machine.machineStatus?.reported?.machineInfo
        // Empty software version strings become null before the check. For example, a main version
        // of "" is passed as null while a connectivity version that is set is passed unchanged.
        val loopFive = CupCustomizationUtils.isLoopFive(
            getLoopDataUseCase(SettingsUtils.buildHardwareVersionString(info)),
            machine.machineType?.type,
            state.mainMachineSoftwareVersion.ifEmpty { null },
            state.connectivityMachineSoftwareVersion.ifEmpty { null },
        )
        updateState(state.copy(loopValue = if (loopFive) LOOP_5 else LOOP_OLDER))
    }

    /** A failed load of the machines with no network shows the lost connectivity alert. */
    fun handleLoaderState(machineStatus: LoaderState<List<UserMachine>>) {
        // The alert needs both a load error and no network. A failed load while online changes
        // nothing here.
        if (machineStatus.error != null && !getNetworkConnectionUseCase.isNetworkConnected()) {
            updateState(state.copy(showLostConnectivityAlert = true))
        }
    }

    /**
     * The version string comes from the reported machine info, and the mock data flag from init is
     * passed along with it.
     */
    fun resolveMachineSoftwareVersion(machineStatus: UserMachineStatusResponse?): String =
        SettingsUtils.buildVersionString(machineStatus?.reported?.machineInfo, state.isMockDataEnabled)

    fun handleEvents(event: SettingsEvent) {
        when (event) {
            is SettingsEvent.OnInit -> init(event.machineId)
            // Everything else in the state goes back to its default, including machinePairingName.
            // A later factory reset therefore has to connect again first.
            SettingsEvent.OnResetStates -> {
                // Polling is cancelled before the fresh state is set, so a running poll stops
                // issuing status requests.
                stopPolling()
                updateState(SettingsState(machine = state.machine, ioTMachineType = state.ioTMachineType, loopValue = state.loopValue))
            }
            SettingsEvent.OnStopMachinePolling -> stopPolling()
            SettingsEvent.OnLostConnectivityAlertDismiss -> updateState(state.copy(showLostConnectivityAlert = false))
            SettingsEvent.OnDismissMachineBusyDialog -> updateState(state.copy(showMachineBusyDialog = false))
            SettingsEvent.OnDismissVMiniNoInternetDialog -> updateState(state.copy(showVMiniNoInternetDialog = false))
            SettingsEvent.OnUnPairMachineCancel -> updateState(state.copy(shouldShowPairMachineDialog = false))
            is SettingsEvent.OnUnPairMachineReconnect -> setFlowTypeUseCase.execute(event.flowType)
            is SettingsEvent.OnPermissionsMissing -> setFlowTypeUseCase.execute(event.flowType)
            is SettingsEvent.OnBTOff -> setFlowTypeUseCase.execute(event.flowType)
            is SettingsEvent.OnNavigateToWifiSettings -> setFlowTypeUseCase.execute(event.flowType)

            // Device info and name
            SettingsEvent.OnTriggerMachineUpdate -> readMachineFirmware()
            is SettingsEvent.OnChangeWiFi -> connectForWifiChange()
            // Starting an edit and confirming a saved name both clear the failure flag and return
            // the update status to Idle.
            SettingsEvent.OnDeviceNameEdit, SettingsEvent.OnUpdateDeviceNameSuccess ->
                updateState(state.copy(isUpdateNameFailed = false, updateMachineStatus = UpdateMachineStatus.Idle))
            // An empty or too-long name only raises the failure flag; rename is not called.
            SettingsEvent.OnDeviceNameEmpty, SettingsEvent.OnDeviceNameMaxCharactersExceeded ->
                updateState(state.copy(isUpdateNameFailed = true))
            is SettingsEvent.OnSaveDeviceName -> rename(event.newName)

            // Soft reset
            SettingsEvent.OnClickResetMySettings -> updateState(checkMachineFree(state.copy(showSoftResetConfirmDialog = true)))
            // Dismissing only hides the dialog; no reset has started at this point.
            SettingsEvent.OnDismissSoftResetDialog -> updateState(state.copy(showSoftResetConfirmDialog = false))
            SettingsEvent.OnStartSoftReset -> startSoftReset()
            SettingsEvent.OnSoftResetSuccess -> updateState(state.copy(softResetStatus = SoftResetStatus.Idle))

            // Hard reset and remove (through the machine cloud)
            SettingsEvent.OnClickHardResetAndRemove -> updateState(checkMachineFree(state.copy(showHardResetConfirmDialog = true)))
            SettingsEvent.OnDismissHardResetDialog -> updateState(state.copy(showHardResetConfirmDialog = false))
            // The confirm dialog opened through checkMachineFree leads here, which starts the
            // cloud hard reset.
            SettingsEvent.OnHardResetAndRemoveConfirm -> startHardReset()
            SettingsEvent.OnHardResetSuccess -> updateState(state.copy(hardResetStatus = HardResetStatus.Idle))

            // Remove (with a factory reset over Bluetooth, or without)
            SettingsEvent.OnRemoveFromAccount -> updateState(
                state.copy(removeMachineStatus = RemoveMachineStatus.Idle, isBluetoothError = false, factoryResetDone = false)
            )
            is SettingsEvent.OnRemoveStart -> startRemove(event.isToReset)
            // isToResetMachine, set by startRemove or startHardReset, picks either the Bluetooth
            // factory reset followed by removal or removal alone.
            SettingsEvent.OnRemoveMachineDialogConfirm -> {
                updateState(state.copy(showResetAndRemoveConfirmDialog = false))
                if (state.isToResetMachine) factoryResetAndRemove() else removeMachine(afterHardReset = false)
            }
            // Cancelling also clears the reset choice and the connected flag, so the next removal
            // starts from the beginning.
            SettingsEvent.OnRemoveMachineDialogCancel -> updateState(
                state.copy(showResetAndRemoveConfirmDialog = false, isToResetMachine = false, isConnectedToMachine = false)
            )
            // Retrying from the error dialog repeats only the removal from the server, never the
            // factory reset.
            SettingsEvent.OnRemoveMachineErrorDialogRetry -> removeMachine(afterHardReset = false)
            SettingsEvent.OnRemoveMachineErrorDialogCancel -> updateState(state.copy(removeMachineStatus = RemoveMachineStatus.Idle))
            is SettingsEvent.OnPerformRemoveMachine -> {
                // The failure-screen origin is stored before removal starts, and the removal keeps
                // it in every state it writes.
                updateState(state.copy(isRemoveFromFailure = event.isFromFailure))
                removeMachine(afterHardReset = false)
            }
            SettingsEvent.OnShowRemoveConfirmDialog -> updateState(state.copy(confirmRemoveDialog = true))
            SettingsEvent.OnDismissRemoveConfirmDialog -> updateState(state.copy(confirmRemoveDialog = false))
            // The statuses go back to Idle first. The reload then reaches the init collector, so
            // the machine list reflects the removal.
            SettingsEvent.OnDone -> {
                updateState(state.copy(softResetStatus = SoftResetStatus.Idle, removeMachineStatus = RemoveMachineStatus.Idle))
                viewModelScope.launch { loadUserMachinesUseCase.execute() }
            }

            // Failure screen
            is SettingsEvent.OnUpdateErrorDialogContent -> updateState(
                state.copy(
                    failureTitle = event.failureTitle,
                    failureDescription = event.failureDescription,
                    failureCheckList = event.failureCheckList,
                    failureCode = event.failureCode,
                )
            )
            is SettingsEvent.OnFailureTryAgain -> if (event.fromFota) {
                // Only a firmware update failure is handled here. OnUpdateError stores the update
                // state at the moment of failure in fotaPreviousStatus, and the failure screen
                // uses that to set fromFota.
                updateState(state.copy(fotaStatus = FotaStatus.Idle, fotaPreviousStatus = FotaStatus.Idle))
            }
            // Exit and customer care reset every operation status and the Bluetooth error. The
            // failure title, description, checks and code are left as they are.
            SettingsEvent.OnFailureExit, SettingsEvent.OnFailureGoToCustomerCare -> updateState(
                state.copy(
                    softResetStatus = SoftResetStatus.Idle,
                    hardResetStatus = HardResetStatus.Idle,
                    removeMachineStatus = RemoveMachineStatus.Idle,
                    isBluetoothError = false,
                    fotaStatus = FotaStatus.Idle,
                    fotaPreviousStatus = FotaStatus.Idle,
                )
            )

            // Firmware update through the machine cloud
            SettingsEvent.OnMachineSoftware, SettingsEvent.OnLetsBrew ->
                updateState(state.copy(fotaStatus = FotaStatus.Idle, fotaPreviousStatus = FotaStatus.Idle))
            // checkForUpdate refreshes the machine from the cloud and decides from its reported
            // firmware assets.
            SettingsEvent.OnCheckForUpdate -> checkForUpdate()
            SettingsEvent.OnUpdateMachineSoftware -> startFota()
            // Closing the dialog leaves fotaStatus at Available, as set by the failed start, so
            // the update can be started again.
            SettingsEvent.OnCloseGenericFotaErrorDialog -> updateState(state.copy(showGenericFotaErrorDialog = false))
            is SettingsEvent.OnUpdateError -> updateState(
                state.copy(
                    fotaStatus = FotaStatus.Idle,
                    fotaPreviousStatus = event.actualFotaState,
                    failureTitle = stringProvider.getString(R.string.settings_machineSoftware_error_title),
                    failureDescription = stringProvider.getString(R.string.settings_machineSoftware_error_description),
                    failureCheckList = listOf(FailureCheckType.HEAD_CHECK, FailureCheckType.WIFI_CHECK, FailureCheckType.NETWORK_CHECK),
                    failureCode = null,
                )
            )

            // Tracking
            SettingsEvent.OnTrackSettingsScreenEvent -> track(AnalyticsUtils.SETTINGS_HOME_SCREEN)
            // Each tracking event maps to one screen name, and every name is tracked under the
            // settings category by track.
            SettingsEvent.OnTrackSettingsDeviceInfoScreenEvent -> track(AnalyticsUtils.SETTINGS_DEVICE_INFO_SCREEN)
            SettingsEvent.OnTrackSettingsDeviceNameScreenEvent -> track(AnalyticsUtils.SETTINGS_DEVICE_NAME_SCREEN)
            SettingsEvent.OnTrackSoftResetScreen -> track(AnalyticsUtils.SETTINGS_SOFT_RESET_SCREEN)
            SettingsEvent.OnTrackSoftResetConfirmationPopup -> track(AnalyticsUtils.SETTINGS_SOFT_RESET_CONFIRMATION_POPUP)
            SettingsEvent.OnTrackSoftResetInProgressPopup -> track(AnalyticsUtils.SETTINGS_SOFT_RESET_IN_PROGRESS_POPUP)
            SettingsEvent.OnTrackSoftResetCompletedScreen -> track(AnalyticsUtils.SETTINGS_SOFT_RESET_COMPLETED_SCREEN)
            SettingsEvent.OnTrackRemoveMachineScreenEvent -> track(AnalyticsUtils.SETTINGS_REMOVE_AND_RESET_SCREEN)
            SettingsEvent.OnTrackRemoveAndResetMachineConfirmationPopupEvent -> track(AnalyticsUtils.SETTINGS_REMOVE_AND_RESET_CONFIRMATION_POPUP)
            SettingsEvent.OnTrackRemoveAndResetMachineErrorEvent -> track(AnalyticsUtils.SETTINGS_REMOVE_AND_RESET_POPUP_ERROR)
            SettingsEvent.OnTrackRemoveAndResetMachineCompletedScreenEvent -> track(AnalyticsUtils.SETTINGS_REMOVE_AND_RESET_COMPLETED_SCREEN)
            SettingsEvent.OnTrackRemoveMachineCompletedScreenEvent -> track(AnalyticsUtils.SETTINGS_REMOVE_COMPLETED_SCREEN)
            SettingsEvent.OnTrackSoftwareCheckingUpdatesScreenEvent -> track(AnalyticsUtils.SETTINGS_CHECKING_UPDATE_SCREEN)
            SettingsEvent.OnTrackAvailableSoftwareUpdatesScreenEvent -> track(AnalyticsUtils.SETTINGS_UPDATE_AVAILABLE_SCREEN)
            SettingsEvent.OnTrackNoSoftwareUpdatesScreenEvent -> track(AnalyticsUtils.SETTINGS_NO_UPDATE_AVAILABLE_SCREEN)
            SettingsEvent.OnTrackSoftwareUpdateInProgressScreenEvent -> track(AnalyticsUtils.SETTINGS_UPDATE_IN_PROGRESS_SCREEN)
            SettingsEvent.OnUpdateCompletedScreenEvent -> track(AnalyticsUtils.SETTINGS_UPDATE_COMPLETED_SCREEN)
            SettingsEvent.OnTrackSoftwareUpdateRequiredScreenEvent -> track(AnalyticsUtils.SETTINGS_UPDATE_AVAILABLE_REQUIRED_SCREEN)
            is SettingsEvent.OnTrackSoftHardResetErrorScreen -> event.screenName?.let { track(it) }
            else -> Unit
        }
    }

    /** Try again on the failure screen after a soft reset error: the reset runs again. */
    fun handleSoftResetError(errorType: SoftResetError) {
        // The status returns to Idle in every case. A FIRMWARE_UPDATING error stops there, and any
        // other error starts the soft reset again.
        updateState(state.copy(softResetStatus = SoftResetStatus.Idle))
        if (errorType != SoftResetError.FIRMWARE_UPDATING) startSoftReset()
    }

    /** Try again on the failure screen after a hard reset (or the removal after it) failed. */
    fun handleHardResetError(errorType: HardResetError) {
        // Checks run in order: a firmware update in progress retries nothing; DELETE means the
        // reset went through but removal failed, so only removal is repeated; anything else
        // repeats the hard reset.
        updateState(state.copy(hardResetStatus = HardResetStatus.Idle))
        when {
            errorType == HardResetError.FIRMWARE_UPDATING -> Unit
            state.machineError == SettingsUtils.SettingsError.DELETE -> removeMachine(afterHardReset = true)
            else -> startHardReset()
        }
    }

    /** Try again on the failure screen after a removal failed: the step that failed runs again. */
    fun handleRemoveMachineError(machineError: SettingsUtils.SettingsError?) {
        // The Bluetooth error is cleared before the retry. BLE reconnects and asks again, RESET
        // repeats the factory reset (which needs a pairing name), DELETE repeats only the server
        // removal, and null only clears.
        updateState(state.copy(isBluetoothError = false, removeMachineStatus = RemoveMachineStatus.Idle))
        when (machineError) {
            SettingsUtils.SettingsError.BLE -> startRemove(isToReset = true)
            SettingsUtils.SettingsError.RESET -> factoryResetAndRemove()
            SettingsUtils.SettingsError.DELETE -> removeMachine(afterHardReset = false)
            null -> Unit
        }
    }

    private fun init(machineId: String) {
        // The id is stored first because every cloud operation returns early without it.
        selectedMachineId = machineId
        updateState(state.copy(isMockDataEnabled = getAppLocationAndLanguageUseCase.execute().isMockDataEnabled))
        // The latest cached machine list, if any, sets the machine type in the provider for the
        // machine with this id. With an empty cache, or no match, the provider is left as it was.
        loadUserMachinesUseCase.userMachinesFlow.replayCache.lastOrNull()?.data
            ?.firstOrNull { it.id == machineId }
            ?.let { ioTMachineTypeProvider.ioTMachineType = it.machineType.toIoTMachineType() }
        // The cached list is replayed to a collector straight away, so the state fills without
        // waiting for the flow's next emission.
        loadUserMachinesUseCase.userMachinesFlow.replayCache.lastOrNull()?.let {
            viewModelScope.launch { MachineLoaderCollector(this@SettingsViewModel)(it) }
        }
    }

    /** Asks first: no network or a busy machine shows its dialog instead of [next]. */
    private fun checkMachineFree(next: SettingsState): SettingsState = when {
        // The network is checked before the machine status. For example, no network while brewing
        // shows only the no-internet dialog, and next, with its confirm dialog flag, is dropped.
        !getNetworkConnectionUseCase.isNetworkConnected() -> state.copy(showVMiniNoInternetDialog = true)
        // A missing reported status is still passed to toMachineStatus, and the result is only
        // looked up in BUSY.
        state.machine?.machineStatus?.reported?.machineStatus.toMachineStatus() in BUSY -> state.copy(showMachineBusyDialog = true)
        else -> next
    }

    private fun rename(newName: String) {
        // Without a machine or its id, nothing happens and the update status is left unchanged.
        val machine = state.machine ?: return
        val machineId = machine.id ?: return
        updateState(state.copy(updateMachineStatus = UpdateMachineStatus.Loading, isUpdateNameFailed = false))
        viewModelScope.launch {
            // An empty pairing name is passed when no Bluetooth connection has been made on this
            // screen.
            updateUserMachineUseCase.execute(state.machinePairingName.orEmpty(), machineId, newName, machine)
            // The outcome is the latest value of the update state stream after execute returns. On
            // success the list is reloaded before Success is shown.
            if (updateUserMachineUseCase.watchUpdateUserMachineState().value is UpdateUserMachineUseCaseState.Success) {
                loadUserMachinesUseCase.execute()
                updateState(state.copy(updateMachineStatus = UpdateMachineStatus.Success))
            } else {
                updateState(state.copy(updateMachineStatus = UpdateMachineStatus.Idle, isUpdateNameFailed = true))
            }
        }
    }

    /** Connects to the machine over Bluetooth and reads its firmware versions from it. */
    private fun readMachineFirmware() {
        val machine = state.machine ?: return
        // The loader and Loading status are set before the suspension so the screen shows the
        // connection at once.
        updateState(state.copy(isConnectingToMachine = true, pairingStatus = PairingStatus.Loading))
        viewModelScope.launch {
            val name = connect(machine)
            // The firmware info is used only when connect returned a name and the repository
            // result has SUCCESS status; any other case counts as a failed connection.
            val info = name?.let { pairingRepository.getMachineFirmwareInfo(it) }?.takeIf { it.status == Resource.Status.SUCCESS }?.data
            updateState(
                state.copy(
                    isConnectingToMachine = false,
                    isConnectedToMachine = info != null,
                    pairingStatus = if (info != null) PairingStatus.Success else PairingStatus.Error,
                    machineSoftwareVersion = info?.let {
                        // Missing parts are skipped. For example, versions "a", null and "c" give
                        // "a | c", and three nulls give an empty string.
                        listOfNotNull(it.firmwareVersion, it.connectivityFirmwareVersion, it.recipeDatabaseVersion).joinToString(" | ")
                    } ?: state.machineSoftwareVersion,
                )
            )
        }
    }

    /** Connects to the machine over Bluetooth before its Wi-Fi network is changed (the screen then opens its Wi-Fi list). */
    private fun connectForWifiChange() {
        val machine = state.machine ?: return
        updateState(state.copy(isConnectingToMachine = true, pairingStatus = PairingStatus.Loading))
        viewModelScope.launch {
            // Only whether connect returned a name matters here. The device info screen opens the
            // Wi-Fi list when pairingStatus becomes Success.
            val connected = connect(machine) != null
            updateState(
                state.copy(
                    isConnectingToMachine = false,
                    isConnectedToMachine = connected,
                    pairingStatus = if (connected) PairingStatus.Success else PairingStatus.Error,
                )
            )
        }
    }

    /** Finds the machine over Bluetooth and connects to it; the name it is known by, or null. */
    private suspend fun connect(machine: UserMachine): String? {
        // The provider's machine type is set from this machine before scanning, as init does from
        // the cached list.
        ioTMachineTypeProvider.ioTMachineType = machine.machineType.toIoTMachineType()
        updateState(state.copy(scanningStatus = ScanningStatus.Loading))
        scanUseCase.execute()
        // found is null when the scan did not succeed or when toSelectedIoTMachine finds no match
        // for this machine among the results.
        val found = (scanUseCase.watchScanState().value as? ScanUseCaseState.Success)?.machines.toSelectedIoTMachine(machine)
        updateState(state.copy(scanningStatus = if (found != null) ScanningStatus.Success else ScanningStatus.Error))
        found ?: return null
        pairingUseCase.execute(found.name)
        // A failed pairing returns null without touching machinePairingName, so a name stored by
        // an earlier connection stays.
        if (pairingUseCase.watchPairingState().value != PairingUseCaseState.Success) return null
        // The name is stored only after pairing succeeds, and factoryResetAndRemove depends on it
        // being there.
        updateState(state.copy(machinePairingName = found.name))
        return found.name
    }

    private fun startSoftReset() {
        val machineId = selectedMachineId ?: return
        // Any earlier poll is cancelled before a new reset, so two polls never share pollingJob.
        stopPolling()
        updateState(state.copy(softResetStatus = SoftResetStatus.Loading))
        // Loading is set first so this error replaces it. Only an explicit false presence fails
        // here; a null presence still goes on to the cloud call.
        if (state.machine?.machinePresence?.Connected == false) {
            handleSoftResetFailure(SoftResetError.MACHINE_NOT_CONNECTED)
            return
        }
        viewModelScope.launch {
            startSoftResetUseCase.execute(machineId)
            val started = startSoftResetUseCase.watchSoftResetState().value as? StartSoftResetUseCaseState.Success
            // A missing Success state and a Success without a response both count as a generic
            // failure.
            if (started?.response == null) {
                handleSoftResetFailure(SoftResetError.SOMETHING_WENT_WRONG)
            } else {
                // Polling writes nothing itself. Its end is seen by the soft reset status
                // collector in init.
                poll(started.response) { SoftResetStatusPolling(this@SettingsViewModel, machineId)(it) }
            }
        }
    }

    private fun handleSoftResetFailure(error: SoftResetError) {
        updateState(state.copy(softResetStatus = SoftResetStatus.Error(error)))
    }

    private fun startHardReset() {
        val machineId = selectedMachineId ?: return
        stopPolling()
        // isToResetMachine is set so that the removal that follows a successful reset uses the
        // remove-and-reset success text.
        updateState(state.copy(hardResetStatus = HardResetStatus.Loading, isHardResetTriggered = true, isToResetMachine = true))
        if (state.machine?.machinePresence?.Connected == false) {
            handleHardResetFailure(HardResetError.MACHINE_NOT_CONNECTED, SettingsUtils.SettingsError.RESET)
            return
        }
        viewModelScope.launch {
            startHardResetUseCase.execute(machineId)
            val started = startHardResetUseCase.watchHardResetState().value as? StartHardResetUseCaseState.Success
            if (started?.response == null) {
                handleHardResetFailure(HardResetError.SOMETHING_WENT_WRONG, SettingsUtils.SettingsError.RESET)
            } else {
                poll(started.response) { HardResetStatusPolling(this@SettingsViewModel, machineId)(it) }
            }
        }
    }

    /**
     * machineError records which step failed for handleHardResetError.
     */
    private fun handleHardResetFailure(error: HardResetError, machineError: SettingsUtils.SettingsError) {
        updateState(state.copy(hardResetStatus = HardResetStatus.Error(error), machineError = machineError))
    }

    /** A finished remote function needs no polling; a pending one is polled until it ends. */
    private fun poll(response: RemoteFunctionResponse, polling: suspend (kotlinx.coroutines.CoroutineScope) -> Boolean) {
        // requestId is stored before the job starts, and the job's own scope is passed to the
        // polling block. The reset callers cancel any earlier job before reaching this.
        requestId = response.reqId
        pollingJob = viewModelScope.launch { polling(this) }
    }

    private fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    /** true: the remote function is done; false: it failed; null: it is still running. */
    private fun remoteStatus(response: RemoteFunctionResponse?, failed: Boolean): Boolean? = when {
        // An Error result wins over any response. A status of OK means done, ERROR, EXPIRED or
        // CANCELLED mean failed, and any other status, including a missing response, keeps the
        // poll waiting.
        failed -> false
        response?.status == MachineCareSRFStatus.OK.status -> true
        response?.status in FAILED_STATUSES -> false
        else -> null
    }

    /** Remove with a factory reset: the machine must be reached over Bluetooth before asking. */
    private fun startRemove(isToReset: Boolean) {
        // The choice of reset picks both the confirm dialog's title and its description.
        val title = if (isToReset) R.string.settings_removeAndReset_alert_removeAndReset_title else R.string.settings_removeAndReset_alert_justRemove_title
        val description = if (isToReset) R.string.settings_removeAndReset_alert_description else R.string.settings_removeConfirm_dialog_description
        updateState(
            state.copy(
                isToResetMachine = isToReset,
                confirmRemoveResetDialogTitle = stringProvider.getString(title),
                confirmRemoveResetDialogDescription = stringProvider.getString(description),
                showResetAndRemoveConfirmDialog = !isToReset,
                isBluetoothError = false,
            )
        )
        if (!isToReset) return
        // A missing machine leaves the titles set but starts no connection and opens no dialog.
        val machine = state.machine ?: return
        updateState(state.copy(isConnectingToMachine = true, removeMachineLoaderTitle = stringProvider.getString(R.string.common_connectingToMachine)))
        viewModelScope.launch {
            val connected = connect(machine) != null
            updateState(
                state.copy(
                    isConnectingToMachine = false,
                    isConnectedToMachine = connected,
                    showResetAndRemoveConfirmDialog = connected,
                    isBluetoothError = !connected,
                    machineError = if (connected) state.machineError else SettingsUtils.SettingsError.BLE,
                )
            )
        }
    }

    private fun factoryResetAndRemove() {
        // Without a pairing name, for example after OnResetStates, the flow reconnects through
        // startRemove and asks for confirmation again instead of resetting.
        val name = state.machinePairingName ?: return startRemove(isToReset = true)
        updateState(
            state.copy(showRemoveLoader = true, removeMachineLoaderTitle = stringProvider.getString(R.string.settings_removeAndReset_loader_resetting_title))
        )
        viewModelScope.launch {
            factoryResetUseCase.execute(name)
            // A failed factory reset turns the loader off, flags a Bluetooth error with RESET as
            // the step, and leaves the machine on the account.
            if (factoryResetUseCase.watchFactoryResetState().value == FactoryResetUseCaseState.Success) {
                updateState(state.copy(factoryResetDone = true))
                removeMachine(afterHardReset = false)
            } else {
                updateState(state.copy(showRemoveLoader = false, isBluetoothError = true, machineError = SettingsUtils.SettingsError.RESET))
            }
        }
    }

    /** Removes the machine from the user's account on the server. */
    private fun removeMachine(afterHardReset: Boolean) {
        // Without a selected id, nothing is removed and no status is written.
        val machineId = selectedMachineId ?: return
        // After a hard reset, the remove loader and status are left alone because the hard reset
        // status already shows progress.
        if (!afterHardReset) {
            updateState(
                state.copy(
                    showRemoveLoader = true,
                    removeMachineStatus = RemoveMachineStatus.Loading,
                    removeMachineLoaderTitle = stringProvider.getString(R.string.common_loader_removing_machine),
                )
            )
        }
        viewModelScope.launch {
            deleteUserMachineUseCase.execute(machineId)
            // The outcome is the last value cached by the delete state stream. If it has cached
            // nothing, the removal counts as failed.
            val removed = deleteUserMachineUseCase.watchDeleteUserMachineState().replayCache.lastOrNull() == DeleteUserMachineUseCaseState.Success
            // The reset choice is read after the suspension and selects the success description.
            val reset = state.isToResetMachine
            val done = state.copy(
                doneRemoveResetScreenTitle = stringProvider.getString(R.string.settings_removeAndReset_success_title),
                doneRemoveResetScreenDescription = stringProvider.getString(
                    if (reset) R.string.settings_removeAndReset_success_removeAndReset_description
                    else R.string.settings_removeAndReset_success_justRemove_description
                ),
            )
            updateState(
                when {
                    // After a hard reset the result goes into hardResetStatus, with DELETE as the
                    // failed step on error. Otherwise it goes into removeMachineStatus, and the
                    // loader is turned off.
                    afterHardReset && removed -> done.copy(hardResetStatus = HardResetStatus.Success)
                    afterHardReset -> done.copy(hardResetStatus = HardResetStatus.Error(HardResetError.SOMETHING_WENT_WRONG), machineError = SettingsUtils.SettingsError.DELETE)
                    removed -> done.copy(showRemoveLoader = false, removeMachineStatus = RemoveMachineStatus.Success)
                    else -> done.copy(showRemoveLoader = false, removeMachineStatus = RemoveMachineStatus.Error, machineError = SettingsUtils.SettingsError.DELETE)
                }
            )
        }
    }

    /** Checks through the machine cloud whether a firmware update waits for the machine. */
    private fun checkForUpdate() {
        // Without a selected id, the status is not even set to Checking.
        val machineId = selectedMachineId ?: return
        updateState(state.copy(fotaStatus = FotaStatus.Checking))
        viewModelScope.launch {
            // The result is judged from state.machine as it stands when the refresh returns.
            refreshMachineStatusUseCase.execute(machineId)
            val machine = state.machine
            val info = machine?.machineStatus?.reported?.machineInfo
            val assets = machine?.machineStatus?.reported?.fotaAssets
            updateState(
                when {
                    // A presence that is not explicitly connected, including null, gives Error. No
                    // pending assets gives NotAvailable with the current version, and pending
                    // assets give Available with the update version.
                    machine?.machinePresence?.Connected != true -> state.copy(fotaStatus = FotaStatus.Error)
                    assets.isNullOrEmpty() -> state.copy(fotaStatus = FotaStatus.NotAvailable, machineSoftwareUpdateVersion = SettingsUtils.buildVersionString(info))
                    else -> state.copy(fotaStatus = FotaStatus.Available, machineSoftwareUpdateVersion = SettingsUtils.buildUpdateVersionString(info, assets))
                }
            )
        }
    }

    /** Starts the firmware update through the machine cloud, then follows it until nothing is left to install. */
    private fun startFota() {
        val machineId = selectedMachineId ?: return
        // Any generic error dialog left from an earlier attempt is cleared as the new start
        // begins.
        updateState(state.copy(fotaStatus = FotaStatus.Started, showGenericFotaErrorDialog = false))
        viewModelScope.launch {
            startFotaUseCase.execute(machineId)
            // A failed start goes back to Available and shows the generic dialog, so the user can
            // start again.
            if (startFotaUseCase.watchStartFotaStatusState().value !is StartFotaUseCaseState.Success) {
                updateState(state.copy(fotaStatus = FotaStatus.Available, showGenericFotaErrorDialog = true))
                return@launch
            }
            updateState(state.copy(fotaStatus = FotaStatus.InProgress))
            // The loop is a child of this coroutine and is stored in pollingJob so stopPolling can
            // cancel it. It waits 5,000 ms before each refresh and ends only when the reported
            // assets are empty or null, or when it is cancelled.
            pollingJob = launch {
                while (isActive) {
                    delay(FOTA_POLLING_INTERVAL_MS)
                    refreshMachineStatusUseCase.execute(machineId)
                    if (state.machine?.machineStatus?.reported?.fotaAssets.isNullOrEmpty()) {
                        updateState(state.copy(fotaStatus = FotaStatus.Completed))
                        break
                    }
                }
            }
        }
    }

    /**
     * Every screen is tracked with the same name as the event and as the bundle's screen name,
     * under the settings page category.
     */
    private fun track(screenName: String) {
        trackScreenDisplayUseCase.execute(
            screenName,
            AnalyticsUtils.trackingBundle(screenName = screenName, pageCategory = AnalyticsUtils.SETTINGS_CATEGORY),
        )
    }

    private companion object {
        const val FOTA_POLLING_INTERVAL_MS = 5_000L
        /**
         * These are the remote function statuses that remoteStatus treats as failure. Any status
         * not listed here and not OK keeps the poll waiting.
         */
        val FAILED_STATUSES = setOf(
            MachineCareSRFStatus.ERROR.status,
            MachineCareSRFStatus.EXPIRED.status,
            MachineCareSRFStatus.CANCELLED.status,
        )
        /**
         * These are the statuses for which checkMachineFree shows the busy dialog instead of the
         * reset confirm dialogs.
         */
        val BUSY = setOf(
            MachineStatus.BREWING_IN_PROGRESS,
            MachineStatus.CLEANING_IN_PROGRESS,
            MachineStatus.DESCALING_IN_PROGRESS,
            MachineStatus.EMPTYING_IN_PROGRESS,
            MachineStatus.RINSING_IN_PROGRESS,
            MachineStatus.UPDATING,
        )
    }
}

/*
 * Holds the state of the cup-size screens and turns their events into use-case calls. All state
 * lives in one Compose mutable state that updateState replaces with copies, so every screen
 * recomposes from it. A cup is chosen either by a tap or by a capsule reading. save checks the
 * network and the refreshed machine status, then starts a cup customization with the chosen or
 * target volume and temperature. followCupCustomization then polls that request by id until it
 * ends or times out. readCapsuleResult polls capsule readings in the same way, without a count
 * limit. statusJob and readCapsuleJob hold the running polls, so resetCupCustomizationStatus and a
 * new start can cancel them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.model.machine.StartCupCustomizationRequest
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Cup
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getAnalyticSubCategory
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetCupCustomizationTableUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.GetMachineSerialNumberUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.RefreshMachineStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization.GetCupCustomizationStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization.StartCupCustomizationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization.StartCupCustomizationUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization.StartKeepAliveUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule.CancelReadCapsuleUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule.GetReadCapsuleStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule.GetReadCapsuleStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule.StartReadCapsuleUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule.StartReadCapsuleUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata.SaveCoffeeVolumeNewsStateUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata.SetCoffeeVolumeCountUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata.SetUserEnteredCupCustomisationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationFailureCodes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationSRFResults
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationSRFStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.ReadCapsuleFailureCodes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.createButtonPressedError
import com.lanrevo.us.nespresso.nespressosmartmachines.util.createInvalidCapsuleError
import com.lanrevo.us.nespresso.nespressosmartmachines.util.createLeverOpenError
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The cup sizes (coffee volume) screens: the cups of the table, the cup read from the capsule in
 * the machine (Vertuo Up), the volume (and temperature) chosen for a cup and saved on the machine
 * through the machine cloud, and the failures on the way. What the machine holds is read back from
 * its reported status.
 */
@HiltViewModel
class CoffeeVolumeViewModel @Inject constructor(
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val refreshMachineStatusUseCase: RefreshMachineStatusUseCase,
    private val getMachineSerialNumberUseCase: GetMachineSerialNumberUseCase,
    private val getCupCustomizationTableUseCase: GetCupCustomizationTableUseCase,
    private val startCupCustomizationUseCase: StartCupCustomizationUseCase,
    private val getCupCustomizationStatusUseCase: GetCupCustomizationStatusUseCase,
    private val startKeepAliveUseCase: StartKeepAliveUseCase,
    private val startReadCapsuleUseCase: StartReadCapsuleUseCase,
    val getReadCapsuleStatusUseCase: GetReadCapsuleStatusUseCase,
    val cancelReadCapsuleUseCase: CancelReadCapsuleUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val saveCoffeeVolumeNewsStateUseCase: SaveCoffeeVolumeNewsStateUseCase,
    private val setCoffeeVolumeCountUseCase: SetCoffeeVolumeCountUseCase,
    private val setUserEnteredCupCustomisationUseCase: SetUserEnteredCupCustomisationUseCase,
    private val environmentRepository: EnvironmentRepository,
    val stringProvider: StringProvider,
    private val trackEventUseCase: TrackEventUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
) : ViewModel() {

    /**
     * Each update builds a copy of state at the moment it runs. After a suspend call, the copy
     * therefore includes what other coroutines have set in the meantime.
     */
    private val stateHolder = mutableStateOf(CoffeeVolumeState())
    val state by stateHolder

    /**
     * This is the running poll of a started cup customization. followCupCustomization replaces it,
     * and resetCupCustomizationStatus cancels it.
     */
    private var statusJob: Job? = null
    /**
     * This is the running capsule reading. readCapsule replaces it, and
     * resetCupCustomizationStatus cancels it.
     */
    private var readCapsuleJob: Job? = null

    init {
        // The table's cups are set before the machines load, so the list can draw without waiting
        // for the flow.
        updateState(state.copy(cupSizesList = cups()))
        viewModelScope.launch {
            // Each emission replaces the machine list. The current selection is kept by id while
            // it is still in the list, otherwise the machine with the stored serial number is
            // used, otherwise the first one. For example, with machines A and B, B selected and
            // A's serial stored, B stays selected. An empty or null list gives a null machine.
            loadUserMachinesUseCase.userMachinesFlow.collect { loaded ->
                val machines = loaded.data
                val serialNumber = getMachineSerialNumberUseCase()
                val machine = machines?.firstOrNull { it.id == state.selectedMachine?.id }
                    ?: machines?.firstOrNull { it.serialNumber == serialNumber } ?: machines?.firstOrNull()
                updateState(
                    state.copy(
                        isUserMachinesLoading = loaded.isLoading,
                        userMachines = machines,
                        userMachineError = loaded.error?.message,
                        selectedMachine = machine,
                        userMachineStatus = machine?.machineStatus,
                    )
                )
            }
        }
    }

    /**
     * The whole state is replaced with no merging, so callers pass a copy of the current state.
     */
    fun updateState(newState: CoffeeVolumeState) {
        stateHolder.value = newState
    }

    /**
     * This is the one entry point for screen events. Events without a branch, such as OnBack,
     * OnNavigateToCustomerSupport or OnGetCupCustomizationSuccess, fall into else and change
     * nothing here.
     */
    fun handleEvents(event: CoffeeVolumeEvent) {
        when (event) {
            // News
            CoffeeVolumeEvent.OnTryItClick -> tryIt()
            // The news is stored as seen first, and only then does the click state return to Idle.
            CoffeeVolumeEvent.OnTryItSuccess -> viewModelScope.launch {
                saveCoffeeVolumeNewsStateUseCase.execute(true)
                updateState(state.copy(letsTryCoffeeVolumeClickState = LetsTryCoffeeVolumeClickState.Idle))
            }
            CoffeeVolumeEvent.OnMaybeLaterClick -> setCoffeeVolumeCountUseCase.execute()

            // Cups
            is CoffeeVolumeEvent.OnCupSizeSelected -> selectCup(event.cupSize)
            // Both events start a fresh reading, and readCapsule cancels any reading already
            // running.
            CoffeeVolumeEvent.OnClickReadMyCapsule, CoffeeVolumeEvent.OnTryAgainReadCapsule -> readCapsule()
            // Hiding the dialog also sets the reading to Idle, so the read button leaves its
            // loading state.
            CoffeeVolumeEvent.OnReadNullCupSize, CoffeeVolumeEvent.OnDismissInsertCapsuleDialog ->
                updateState(state.copy(showInsertCapsuleDialog = false, readCapsuleStatus = ReadCapsuleStatus.Idle))
            is CoffeeVolumeEvent.OnReadCapsuleFailure -> failure(event.failure, event.primaryCTAText, event.secondaryCTAText,
                event.primaryFailureAction, event.secondaryFailureAction)
            is CoffeeVolumeEvent.OnVolumeClick -> updateState(withDefaults(state.copy(selectedVolume = event.volumeType)))
            is CoffeeVolumeEvent.OnTemperatureClick -> updateState(withDefaults(state.copy(selectedTemperature = event.temperatureType)))
            // Both choices return to the cup's targets, so withDefaults yields isDefaultValues
            // true. With no cup selected, both become null, which still counts as default.
            CoffeeVolumeEvent.OnResetToDefault -> updateState(
                withDefaults(
                    state.copy(
                        selectedVolume = state.selectedCupSize?.volume?.target,
                        selectedTemperature = state.selectedCupSize?.deltaTemp?.target,
                        showVolumeSetByMachineAlert = false,
                    )
                )
            )
            CoffeeVolumeEvent.OnPersonalizedVolumeSetByMachine -> updateState(state.copy(showVolumeSetByMachineAlert = true))
            CoffeeVolumeEvent.OnKeepMachineSettings -> updateState(state.copy(showVolumeSetByMachineAlert = false))

            // Saving
            CoffeeVolumeEvent.OnSaveCupVolumeSettings -> save()
            CoffeeVolumeEvent.OnStartCupCustomizationSuccess -> followCupCustomization()
            // Keep-alive is launched without a stored job, so resetCupCustomizationStatus does not
            // cancel it. Nothing happens without a selected machine.
            CoffeeVolumeEvent.OnKeepAlive -> state.selectedMachine?.id?.let { id -> viewModelScope.launch { startKeepAliveUseCase.execute(id) } }
            CoffeeVolumeEvent.OnCupCustomizationSaveSuccess -> setUserEnteredCupCustomisationUseCase(true)
            // Besides resetting status, this clears the cup and both choices, so the next visit
            // starts from the list.
            CoffeeVolumeEvent.OnGotIt -> {
                resetCupCustomizationStatus()
                updateState(state.copy(selectedCupSize = null, selectedVolume = null, selectedTemperature = null))
            }
            CoffeeVolumeEvent.OnOldCapsuleDetected -> updateState(state.copy(retrySaveSettingsMachine = false))
            // Trying again after an old capsule only refreshes the machine status; it does not
            // start a new save.
            CoffeeVolumeEvent.OnOldCapsuleDetectedTryAgain -> refreshMachine()
            CoffeeVolumeEvent.OnOldCapsuleDetectedExit -> resetCupCustomizationStatus()

            // Failures
            is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> failure(event.failure, event.primaryCTAText, event.secondaryCTAText,
                event.primaryFailureAction, event.secondaryFailureAction)
            // Only a MACHINE_NOT_READY failure asks for the save to be retried. The flag is set
            // after the reset because the reset sets it to false.
            CoffeeVolumeEvent.OnFailureTryAgain -> {
                resetCupCustomizationStatus()
                if (state.failure?.type == FailureType.MACHINE_NOT_READY) updateState(state.copy(retrySaveSettingsMachine = true))
            }
            // These three only reset status. The failure fields stay in state until resetStates
            // replaces them.
            CoffeeVolumeEvent.OnFailureDismiss, CoffeeVolumeEvent.OnFailureExit, CoffeeVolumeEvent.OnFailureGoToCustomerSupport ->
                resetCupCustomizationStatus()

            // Dialogs
            CoffeeVolumeEvent.OnDismissNoInternetDialog -> updateState(state.copy(showNoInternetDialog = false))
            CoffeeVolumeEvent.OnDismissMachineBusyDialog -> updateState(state.copy(showMachineBusyDialog = false))
            CoffeeVolumeEvent.OnDismissMachineCoolingDownDialog -> updateState(state.copy(showMachineIsCoolingDownDialog = false))
            CoffeeVolumeEvent.OnDismissMachineLeverOpenDialog -> updateState(state.copy(showMachineLeverOpenDialog = false))
            CoffeeVolumeEvent.OnDismissMachineNeedsRepairDialog -> updateState(state.copy(showMachineNeedsRepairDialog = false))
            CoffeeVolumeEvent.OnLostConnectivityAlertDismiss -> updateState(state.copy(showLostConnectivityAlert = false))

            // Tracking
            CoffeeVolumeEvent.OnTrackCoffeeVolumeNewsScreenEvent -> trackScreen(AnalyticsUtils.COFFEE_VOLUME_HOME_SCREEN)
            CoffeeVolumeEvent.OnTrackCapsuleSizeSelectionScreenEvent -> trackScreen(AnalyticsUtils.COFFEE_VOLUME_CAPSULE_SIZE_SELECTION)
            CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionScreenEvent -> trackScreen(AnalyticsUtils.COFFEE_VOLUME_SELECTION)
            CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionByMachineScreenEvent -> trackScreen(AnalyticsUtils.COFFEE_VOLUME_SELECTION_BY_MACHINE_POPUP)
            CoffeeVolumeEvent.OnTrackUpdatingMachineSettingsScreenEvent -> trackScreen(AnalyticsUtils.COFFEE_VOLUME_UPDATING_MACHINE_SETTINGS)
            CoffeeVolumeEvent.OnTrackSettingsSavedScreenEvent -> trackScreen(AnalyticsUtils.COFFEE_VOLUME_COMPLETED)
            CoffeeVolumeEvent.OnTrackCapsuleReadingAbortedScreen -> trackScreen(AnalyticsUtils.COFFEE_VOLUME_CAPSULE_READ_ABORTED_SCREEN)
            CoffeeVolumeEvent.OnTrackNoCapsuleDetectedPopup -> trackScreen(AnalyticsUtils.NO_CAPSULE_DETECTED_POPUP_ERROR)
            is CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionFunnelEvent -> trackEventUseCase.execute(
                AnalyticsUtils.COFFEE_VOLUME_FUNNEL,
                AnalyticsUtils.trackingBundle(pageName = AnalyticsUtils.COFFEE_VOLUME_SELECTION, pageCategory = AnalyticsUtils.COFFEE_VOLUME_CATEGORY).apply {
                    // The capsule size is the selected cup's size, and it is null when no cup is
                    // selected.
                    putString(AnalyticsUtils.CAPSULE_SIZE, state.selectedCupSize?.size)
                    // The volume is turned into its analytics text for the current location only
                    // when the event carries a value; otherwise the entry is null.
                    putString(AnalyticsUtils.COFFEE_VOLUME, event.selectedVolume?.value?.let {
                        CupCustomizationUtils.getCupVolumeAnalyticsString(stringProvider, state.currentLocation, it)
                    })
                    // The temperature text is built from the state and the event's temperature
                    // value, which may be null.
                    putString(AnalyticsUtils.COFFEE_TEMPERATURE, CupCustomizationUtils.getCupTemperatureAnalyticsString(state, event.selectedTemp?.value))
                }
            )
            else -> Unit
        }
    }

    /** isDefaultValues: the volume and temperature chosen are the cup's targets (none chosen counts as the target). */
    private fun withDefaults(s: CoffeeVolumeState) = s.copy(
        isDefaultValues = (s.selectedVolume ?: s.selectedCupSize?.volume?.target) == s.selectedCupSize?.volume?.target &&
            (s.selectedTemperature ?: s.selectedCupSize?.deltaTemp?.target) == s.selectedCupSize?.deltaTemp?.target
    )

    /** Back to before a save or a capsule reading started. */
    fun resetCupCustomizationStatus() {
        // Both polls are cancelled before the fields are cleared, so neither keeps polling a
        // request whose id is dropped here.
        statusJob?.cancel()
        readCapsuleJob?.cancel()
        // The machine-ready flag returns to true and the retry flag to false. The selected cup,
        // the choices and the failure are kept.
        updateState(
            state.copy(
                startCupCustomizationStatus = StartCupCustomizationStatus.Idle,
                startCupCustomizationStatusValue = null,
                getCupCustomizationStatus = GetCupCustomizationStatus.Idle,
                getCupCustomizationStatusValue = null,
                getCupCustomizationResultsValue = null,
                readCapsuleStatus = ReadCapsuleStatus.Idle,
                requestId = null,
                saveSettingsIsMachineReady = true,
                retrySaveSettingsMachine = false,
            )
        )
    }

    /** Leaves the cup sizes: nothing chosen, nothing running. */
    fun resetStates() {
        // Status is reset first, so the jobs are cancelled before the selections, the alert, the
        // failure and errorCounter are cleared.
        resetCupCustomizationStatus()
        updateState(
            state.copy(
                selectedCupSize = null,
                selectedVolume = null,
                selectedTemperature = null,
                showVolumeSetByMachineAlert = false,
                failure = Failure(),
                errorCounter = 0,
            )
        )
    }

    /** The cups of the table, with their images, and what the machine holds now. */
    private fun cups(): List<Cup> {
        // The cup images are addressed on the current server environment's base URL.
        val baseUrl = environmentRepository.environment.serverEnvironment.ecapiBaseUrl
        // A null table gives an empty list. Cups are sorted by index, so indexes 3, 1, 2 come out
        // as 1, 2, 3. Both image names become full URLs on the base URL.
        return getCupCustomizationTableUseCase.execute()?.cups.orEmpty().sortedBy { it.index }.map { cup ->
            cup.copy(
                imageUrl = CupCustomizationUtils.cupCustomizationImageUrl(baseUrl, cup.image),
                imageDetailUrl = CupCustomizationUtils.cupCustomizationImageUrl(baseUrl, cup.imageDetail),
            )
        }
    }

    private fun tryIt() {
        // The network is checked once, at the click.
        val connected = getNetworkConnectionUseCase.isNetworkConnected()
        // With no network, the dialog shows and the click stays Idle. In both cases the cup list
        // is read again from the table.
        updateState(
            state.copy(
                showNoInternetDialog = !connected,
                cupSizesList = cups(),
                letsTryCoffeeVolumeClickState = if (connected) LetsTryCoffeeVolumeClickState.Success else LetsTryCoffeeVolumeClickState.Idle,
            )
        )
    }

    /**
     * Choosing a cup clears earlier choices and marks them as default. Setting the reading to Idle
     * keeps the list screen's effect from selecting the cup again.
     */
    private fun selectCup(cup: Cup) {
        updateState(
            state.copy(
                selectedCupSize = cup,
                selectedVolume = null,
                selectedTemperature = null,
                isDefaultValues = true,
                userMachineStatus = state.selectedMachine?.machineStatus,
                showVolumeSetByMachineAlert = false,
                readCapsuleStatus = ReadCapsuleStatus.Idle,
            )
        )
        // The selected machine's status is refreshed next, so the saved volume and temperature of
        // the cup can show.
        refreshMachine()
    }

    /** Reads the machine's reported status again, so what it holds shows. */
    private fun refreshMachine() {
        // Without a selected machine nothing is refreshed, and userMachineStatus keeps its value.
        val machineId = state.selectedMachine?.id ?: return
        viewModelScope.launch {
            // After the refresh, the status is copied from selectedMachine as the machines flow
            // has set it at that moment.
            refreshMachineStatusUseCase.execute(machineId)
            updateState(state.copy(userMachineStatus = state.selectedMachine?.machineStatus))
        }
    }

    private fun save() {
        // Without a machine or a cup, save returns quietly and sets no status.
        val machineId = state.selectedMachine?.id ?: return
        val cup = state.selectedCupSize ?: return
        // With no network, only the dialog is set. The start status never becomes Loading and no
        // request is sent.
        if (!getNetworkConnectionUseCase.isNetworkConnected()) {
            updateState(state.copy(showNoInternetDialog = true, retrySaveSettingsMachine = false))
            return
        }
        viewModelScope.launch {
            // Loading is set before the refresh so the screen shows progress while the status is
            // fetched.
            updateState(state.copy(startCupCustomizationStatus = StartCupCustomizationStatus.Loading, retrySaveSettingsMachine = false))
            refreshMachineStatusUseCase.execute(machineId)
            val machine = state.selectedMachine
            // The reported status string is mapped to MachineStatus. The branches are tried in
            // order, so a brewing, cooling or broken machine gets its own dialog before the
            // general not-ready case.
            val status = machine?.machineStatus?.reported?.machineStatus.toMachineStatus()
            updateState(state.copy(userMachineStatus = machine?.machineStatus))
            when {
                // Brewing, cooling down and device error each stop the save with their own dialog
                // and set the start status back to Idle, so no request is sent.
                status == MachineStatus.BREWING_IN_PROGRESS -> {
                    updateState(state.copy(showMachineBusyDialog = true, startCupCustomizationStatus = StartCupCustomizationStatus.Idle))
                    return@launch
                }
                status == MachineStatus.COOL_DOWN -> {
                    updateState(state.copy(showMachineIsCoolingDownDialog = true, startCupCustomizationStatus = StartCupCustomizationStatus.Idle))
                    return@launch
                }
                status == MachineStatus.DEVICE_ERROR -> {
                    updateState(state.copy(showMachineNeedsRepairDialog = true, startCupCustomizationStatus = StartCupCustomizationStatus.Idle))
                    return@launch
                }
                // The screen decides: a failure, or a save once the machine is ready.
                machine?.machinePresence?.Connected != true || status != MachineStatus.READY -> {
                    // A machine that is not Connected (null counts as not connected) or not READY
                    // sends no request. Instead, saveSettingsIsMachineReady becomes false for the
                    // screen to handle.
                    updateState(state.copy(saveSettingsIsMachineReady = false, startCupCustomizationStatus = StartCupCustomizationStatus.Idle))
                    return@launch
                }
            }
            // An unset choice falls back to the cup's target, and every value is sent as text. For
            // example, cup id 7 with no volume chosen (target value 110) and a chosen temperature
            // value of 2 sends "7", "110" and "2".
            val request = StartCupCustomizationRequest(
                coffeeFamily = cup.id.toString(),
                totalVolume = (state.selectedVolume ?: cup.volume.target).value.toString(),
                deltaTemperature = (state.selectedTemperature ?: cup.deltaTemp.target).value.toString(),
            )
            startCupCustomizationUseCase.execute(machineId, request)
            // The outcome is read from the use case's state after execute returns. On Success, the
            // response status and request id are kept, and followCupCustomization needs that id.
            // On Error, saveError builds the failure. Any other state leaves the start status at
            // Loading.
            when (val started = startCupCustomizationUseCase.watchStartCupCustomizationState().value) {
                is StartCupCustomizationUseCaseState.Success -> updateState(
                    state.copy(
                        startCupCustomizationStatus = StartCupCustomizationStatus.Success,
                        startCupCustomizationStatusValue = started.response?.status,
                        requestId = started.response?.reqId,
                        saveSettingsIsMachineReady = true,
                    )
                )
                is StartCupCustomizationUseCaseState.Error -> updateState(
                    state.copy(startCupCustomizationStatus = saveError(started.errorResponse))
                )
                else -> Unit
            }
        }
    }

    /** After the start: the request is followed until the machine has it (or has refused it). */
    private fun followCupCustomization() {
        // Without a machine or a request id from a successful start, nothing is followed.
        val machineId = state.selectedMachine?.id ?: return
        val requestId = state.requestId ?: return
        // Only one status poll runs at a time, because a new follow cancels the previous one.
        statusJob?.cancel()
        statusJob = viewModelScope.launch {
            // The start status goes back to Idle while the get status shows Loading, which the
            // updating screen waits on.
            updateState(state.copy(startCupCustomizationStatus = StartCupCustomizationStatus.Idle, getCupCustomizationStatus = GetCupCustomizationStatus.Loading))
            // There are at most STATUS_POLLS polls, with STATUS_POLLING_MS between them: 30 polls
            // 2 s apart, about one minute, before it gives up.
            repeat(STATUS_POLLS) {
                // A failed call gives a null response. Null is matched as a terminal status below,
                // so a single failed request ends the follow with Error.
                val response = getCupCustomizationStatusUseCase.execute(machineId, requestId).getOrNull()
                // The raw status and results of every poll are stored, including the last one
                // before the follow ends.
                updateState(state.copy(getCupCustomizationStatusValue = response?.status, getCupCustomizationResultsValue = response?.results))
                when (response?.status) {
                    // On OK, the machine is refreshed before Success is set, so the new values are
                    // in userMachineStatus when the updating screen reacts. errorCounter returns
                    // to 0.
                    CupCustomizationSRFStatus.OK.status -> {
                        refreshMachineStatusUseCase.execute(machineId)
                        updateState(
                            state.copy(
                                getCupCustomizationStatus = GetCupCustomizationStatus.Success,
                                userMachineStatus = state.selectedMachine?.machineStatus,
                                errorCounter = 0,
                            )
                        )
                        return@launch
                    }
                    // A missing response, ERROR, EXPIRED and CANCELLED all end the follow with
                    // Error, which the updating screen turns into a failure.
                    null, CupCustomizationSRFStatus.ERROR.status, CupCustomizationSRFStatus.EXPIRED.status, CupCustomizationSRFStatus.CANCELLED.status -> {
                        updateState(state.copy(getCupCustomizationStatus = GetCupCustomizationStatus.Error))
                        return@launch
                    }
                }
                // Any other status means the request is still pending, so the poll waits and asks
                // again.
                delay(STATUS_POLLING_MS)
            }
            // This is reached only after all 30 polls stayed pending, and it ends the follow with
            // Error.
            updateState(state.copy(getCupCustomizationStatus = GetCupCustomizationStatus.Error))
        }
    }

    /**
     * The error text counts as a refusal when it contains any known SRF result or failure code.
     * Refusals get the something-wrong strings with a customer-support tip. Any other text,
     * including null, gets the no-connection strings with power, Wi-Fi and head tips.
     */
    private fun saveError(error: String?): StartCupCustomizationStatus.Error {
        // For example, a text containing one of the CupCustomizationFailureCodes is a refusal and
        // also supplies the code below. A text containing none of the known values is treated as a
        // lost connection.
        val refused = CupCustomizationSRFResults.entries.any { error?.contains(it.status) == true } ||
            CupCustomizationFailureCodes.entries.any { error?.contains(it.errorCode) == true }
        // The shown code is the first CupCustomizationFailureCodes entry, in declaration order,
        // whose code appears in the text. It is null when none does.
        return StartCupCustomizationStatus.Error(
            Failure(
                title = stringProvider.getString(if (refused) R.string.cupCustomization_error_somethingWrong_title else R.string.cupCustomization_error_noConnection_title),
                description = stringProvider.getString(
                    if (refused) R.string.cupCustomization_error_somethingWrong_description else R.string.cupCustomization_error_noConnection_description
                ),
                type = FailureType.MACHINE_NOT_READY,
                code = CupCustomizationFailureCodes.entries.firstOrNull { error?.contains(it.errorCode) == true }?.errorCode,
                checklist = if (refused) listOf(FailureTip.CUSTOMER_SUPPORT) else listOf(FailureTip.POWER_ON, FailureTip.WIFI_CHECK, FailureTip.HEAD_CHECK),
                failureTrackingType = if (refused) FailureTracking.SOMETHING_WRONG else FailureTracking.NO_CONNECTION,
            ),
            stringProvider.getString(R.string.common_tryAgain),
            stringProvider.getString(R.string.common_contactCustomerCare),
            secondaryFailureAction = FailureAction.CUSTOMER_SUPPORT,
        )
    }

    /** Vertuo Up: the machine reads the capsule put in it, and its cup is chosen. */
    private fun readCapsule() {
        // Without a selected machine nothing starts, and readCapsuleStatus keeps its value.
        val machineId = state.selectedMachine?.id ?: return
        // A reading already running is cancelled, so only the newest one writes state.
        readCapsuleJob?.cancel()
        readCapsuleJob = viewModelScope.launch {
            // Loading drives the button's loading state, and any open insert-capsule dialog is
            // closed.
            updateState(state.copy(readCapsuleStatus = ReadCapsuleStatus.Loading, showInsertCapsuleDialog = false))
            startReadCapsuleUseCase.execute(machineId)
            // On a successful start, the reading's request id is handed on to be polled. Any other
            // start state becomes a connection-lost Error with try-again and dismiss texts, which
            // the list screen forwards as a failure.
            when (val started = startReadCapsuleUseCase.watchStartReadCapsuleStatusState().value) {
                is StartReadCapsuleUseCaseState.Success -> readCapsuleStatusPolling(this@CoffeeVolumeViewModel, started.response?.reqId)
                else -> updateState(
                    state.copy(
                        readCapsuleStatus = ReadCapsuleStatus.Error(
                            Failure(
                                title = stringProvider.getString(R.string.cupCustomization_error_noConnection_title),
                                description = stringProvider.getString(R.string.cupCustomization_error_noConnection_description),
                                type = FailureType.CONNECTION_LOST,
                                checklist = listOf(FailureTip.POWER_ON, FailureTip.WIFI_CHECK),
                            ),
                            stringProvider.getString(R.string.common_tryAgain),
                            stringProvider.getString(R.string.common_dismiss),
                        )
                    )
                )
            }
        }
    }

    /**
     * One reading: the request is followed until it ends. The machine gives the cup of the capsule
     * (its id in the table), or the error it met; true once it ended either way.
     */
    internal suspend fun readCapsuleResult(machineId: String, requestId: String?): Boolean {
        // Without a request id it returns false at once and changes no state.
        requestId ?: return false
        // There is no count limit: it polls every STATUS_POLLING_MS until OK, a terminal status or
        // a missing response, or until the calling coroutine is cancelled.
        while (true) {
            getReadCapsuleStatusUseCase.execute(machineId, requestId)
            // Any use-case state other than Success gives a null response, which is handled as a
            // terminal error below.
            val response = (getReadCapsuleStatusUseCase.watchGetReadCapsuleStatusState().value as? GetReadCapsuleStatusUseCaseState.Success)?.response
            when (response?.status) {
                CupCustomizationSRFStatus.OK.status -> {
                    // The results carry the capsule's cup id as text, compared with each table
                    // cup's id as a string. For example, results "3" selects the cup whose id is
                    // 3.
                    val cup = cups().firstOrNull { it.id.toString() == response.results }
                    if (cup == null) {
                        // An id that is not in the table opens the insert-capsule dialog instead
                        // of a failure, and the reading goes back to Idle.
                        updateState(state.copy(readCapsuleStatus = ReadCapsuleStatus.Idle, showInsertCapsuleDialog = true))
                    } else {
                        // The list screen opens the cup as if it was tapped.
                        updateState(state.copy(readCapsuleStatus = ReadCapsuleStatus.Success, selectedCupSize = cup))
                    }
                    // The reading has ended, so true is returned whether or not a cup was found.
                    return true
                }
                null, CupCustomizationSRFStatus.ERROR.status, CupCustomizationSRFStatus.EXPIRED.status, CupCustomizationSRFStatus.CANCELLED.status -> {
                    // Known error codes are tried in this order: invalid capsule, then button
                    // pressed, then lever open. The first one found in the results wins.
                    val failure = when {
                        response?.results?.contains(ReadCapsuleFailureCodes.ERROR_INVALID_CAPSULE.errorCode) == true -> createInvalidCapsuleError(stringProvider)
                        response?.results?.contains(ReadCapsuleFailureCodes.ERROR_BUTTON_PRESSED.errorCode) == true -> createButtonPressedError(stringProvider)
                        response?.results?.contains(ReadCapsuleFailureCodes.ERROR_LEVER_OPEN.errorCode) == true -> createLeverOpenError(stringProvider)
                        else -> null
                    }
                    // Without a known code, the insert-capsule dialog shows and the reading goes
                    // back to Idle. A known code becomes an Error with read-again and exit
                    // buttons, and its secondary action is DISMISS.
                    updateState(
                        state.copy(
                            readCapsuleStatus = if (failure == null) ReadCapsuleStatus.Idle else ReadCapsuleStatus.Error(
                                failure,
                                stringProvider.getString(R.string.cupCustomization_readAgain_button),
                                stringProvider.getString(R.string.common_exit),
                                secondaryFailureAction = FailureAction.DISMISS,
                            ),
                            showInsertCapsuleDialog = failure == null,
                        )
                    )
                    return true
                }
            }
            // Any other status means the reading is still in progress.
            delay(STATUS_POLLING_MS)
        }
    }

    /**
     * The failure and its two buttons are copied into state for the failure screens, and
     * errorCounter goes up by one. The start status and the reading are cleared, so the list
     * screen's effect, restarted by Idle, does not send the failure again.
     */
    private fun failure(failure: Failure, primaryText: String, secondaryText: String, primary: FailureAction, secondary: FailureAction) =
        updateState(
            state.copy(
                failure = failure,
                primaryCTAText = primaryText,
                secondaryCTAText = secondaryText,
                primaryFailureAction = primary,
                secondaryFailureAction = secondary,
                errorCounter = state.errorCounter + 1,
                saveSettingsIsMachineReady = true,
                startCupCustomizationStatus = StartCupCustomizationStatus.Idle,
                readCapsuleStatus = ReadCapsuleStatus.Idle,
            )
        )

    /**
     * A screen view is tracked under the cup-size category. The subcategory comes from the
     * selected machine's type, and it is empty when no machine is selected.
     */
    private fun trackScreen(screenName: String) = trackScreenDisplayUseCase.execute(
        screenName,
        AnalyticsUtils.trackingBundle(
            screenName = screenName,
            pageCategory = AnalyticsUtils.COFFEE_VOLUME_CATEGORY,
            pageSubcategory = state.selectedMachine?.machineType?.getAnalyticSubCategory() ?: "",
        )
    )

    private companion object {
        // This is the number of polls of a cup customization before it counts as failed. Capsule
        // readings do not use it.
        const val STATUS_POLLS = 30
        // This is the wait between two status polls, shared by cup customization and capsule
        // readings.
        const val STATUS_POLLING_MS = 2_000L
    }
}

/** One capsule reading, followed until it ends: true then (the polling's timeout gives null). */
internal suspend fun readCapsuleStatus(model: CoffeeVolumeViewModel, machineId: String, programId: String?): Boolean =
    model.readCapsuleResult(machineId, programId)

/*
 * Holds the state of the home screens and answers their events. Two sources feed one HomeState.
 * The first is the server list of the user's machines, collected from the loader flow and narrowed
 * to one selected machine. The second is that machine's live state, read over Bluetooth by a
 * polling job. showMachine merges the two, keeping the live values while Bluetooth polling runs
 * for the same machine, and a second job refreshes the server status on a timer. Every change goes
 * through setState, which replaces the whole state and also tells the bottom bar whether home is
 * loading.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getAnalyticSubCategory
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isBaristaType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toIoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.HasVMiniSupportUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.changelocation.GetAppLocationAndLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.IsMarketFeatureAvailableUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.GetMachineSerialNumberUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.RefreshMachineStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.SetMachineSerialNumberUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetMachineStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetMachineStatusUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.ClearQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata.ReadCoffeeVolumeNewsStateUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.BottomBarUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineConnectivity
import com.lanrevo.us.nespresso.nespressosmartmachines.util.machineConnectivity
import com.lanrevo.us.nespresso.nespressosmartmachines.util.toSelectedIoTMachine
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The home screens: the user's machines from the server, the selected machine, its state read
 * from the machine itself over Bluetooth, the Barista connection, and the home dialogs.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    val refreshMachineStatusUseCase: RefreshMachineStatusUseCase,
    private val getMachineSerialNumberUseCase: GetMachineSerialNumberUseCase,
    private val setMachineSerialNumberUseCase: SetMachineSerialNumberUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val scanUseCase: ScanUseCase,
    private val pairingUseCase: PairingUseCase,
    private val getMachineStatusUseCase: GetMachineStatusUseCase,
    private val setFlowTypeUseCase: SetFlowTypeUseCase,
    private val clearQRCodeUseCase: ClearQRCodeUseCase,
    private val readCoffeeVolumeNewsStateUseCase: ReadCoffeeVolumeNewsStateUseCase,
    private val hasVMiniSupportUseCase: HasVMiniSupportUseCase,
    private val isMarketFeatureAvailableUseCase: IsMarketFeatureAvailableUseCase,
    private val stringProvider: StringProvider,
    private val trackEventUseCase: TrackEventUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val getAppLocationAndLanguageUseCase: GetAppLocationAndLanguageUseCase,
) : ViewModel() {

    /**
     * Compose state, so each setState redraws the screens that read it. Every update copies the
     * current value and replaces it whole. viewModelScope runs on the main thread, so each
     * read-copy-write in a coroutine here finishes before another one starts.
     */
    private val stateHolder = mutableStateOf(
        HomeState(
            isLoading = true,
            addMachineButtonState = ButtonState(stringProvider.getString(R.string.home_noMachine_buttons_addMachine), NNButtonState.DEFAULT),
            scanMachineButtonState = ButtonState(stringProvider.getString(R.string.home_noMachine_buttons_scanMachine), NNButtonState.DEFAULT),
        )
    )
    val state by stateHolder

    /**
     * The server refresh timer and the Bluetooth reading job. Each holds at most one job, and null
     * or an inactive job means that polling is stopped.
     */
    private var machinePollingJob: Job? = null
    private var ioTMachinePollingJob: Job? = null

    init {
        // The flags that need no waiting are read once here, before the collectors start. Both
        // network fields begin with the same reading, and afterwards only isNetworkConnectedAsync
        // follows the network.
        setState(
            state.copy(
                hasVMiniSupport = hasVMiniSupportUseCase(),
                showDataPrivacyScreen = isMarketFeatureAvailableUseCase(PRIVACY_DATA_SCREEN_FEATURE),
                isNetworkConnectedAsync = getNetworkConnectionUseCase.isNetworkConnected(),
                isNetworkConnectedSync = getNetworkConnectionUseCase.isNetworkConnected(),
                isMockDataEnabled = getAppLocationAndLanguageUseCase.execute().isMockDataEnabled,
            )
        )
        viewModelScope.launch {
            getNetworkConnectionUseCase.isNetworkConnectedFlow().collect { connected ->
                setState(state.copy(isNetworkConnectedAsync = connected))
            }
        }
        viewModelScope.launch {
            // Each emission of the loader drives the selection.
            loadUserMachinesUseCase.userMachinesFlow.collect { loaderState ->
                val machines = loaderState.data
                // While a load is in progress, or when it brings no data, only the loading flag
                // and the error change. The previous machine list and selection stay shown.
                if (loaderState.isLoading || machines == null) {
                    setState(state.copy(isLoading = loaderState.isLoading, error = loaderState.error?.message))
                    return@collect
                }
                val serialNumber = getMachineSerialNumberUseCase()
                // The machine already shown wins if it is still in the list, then the one whose
                // serial number was last saved, then the first. Example: with list [A, B], nothing
                // shown yet and B's serial saved, B is chosen; after a reload that still holds A
                // while A is shown, A stays.
                val selected = machines.firstOrNull { it.id == state.selectedMachine?.id }
                    ?: machines.firstOrNull { it.serialNumber == serialNumber }
                    ?: machines.firstOrNull()
                setState(state.copy(isLoading = false, userMachines = machines, error = loaderState.error?.message))
                // Also runs when selected is null for an empty list, which clears the selected
                // machine and all of its status fields.
                showMachine(selected)
            }
        }
        viewModelScope.launch {
            // A true reading means the cup-size news was already read, so it is not offered again;
            // false offers it.
            readCoffeeVolumeNewsStateUseCase.execute().let { skip ->
                setState(state.copy(skipCoffeeVolumeNews = skip, shouldShowCoffeeVolumeNews = !skip))
            }
        }
        // The first load of the list. Its results arrive through the collector above, and
        // TRY_AGAIN starts the same load again later.
        viewModelScope.launch { loadUserMachinesUseCase.execute() }
    }

    fun setState(newState: HomeState) {
        stateHolder.value = newState
        // The bottom bar ignores the recipes tab while home loads.
        BottomBarUtils.isHomeLoading = newState.isLoading
    }

    /**
     * Maps each home event to a state change, a job start or stop, or a tracking call. Events not
     * listed fall to the else branch and change nothing here.
     */
    fun handleEvents(event: HomeEvent) {
        when (event) {
            is HomeEvent.OnMachineSelected -> event.machine?.let { machine ->
                machine.serialNumber?.let { setMachineSerialNumberUseCase(it) }
                // The Bluetooth job belongs to the previous machine. Stopping it first makes
                // showMachine take the new machine's status and connection from the server instead
                // of keeping the old live values. The serial number saved above lets a later load
                // pick this machine when nothing is shown yet.
                stopIoTMachinePolling()
                showMachine(machine)
            }
            // Raises the lost-connectivity alert only when the device is offline at the moment of
            // the tap, and lowers it otherwise.
            HomeEvent.OnAllMachinesClick -> setState(
                state.copy(showLostConnectivityAlert = !getNetworkConnectionUseCase.isNetworkConnected())
            )
            HomeEvent.OnLostConnectivityAlertDismiss -> setState(state.copy(showLostConnectivityAlert = false))
            // Works on the list as last loaded; a list that has not loaded is passed as empty.
            HomeEvent.OnAllMachinesStatusUpdate -> viewModelScope.launch {
                updateAllMachinesStatus(state.userMachines.orEmpty(), this@HomeViewModel)
            }
            HomeEvent.StartMachinePolling -> startMachinePolling()
            HomeEvent.StopMachinePolling -> {
                // Cancelling and clearing the job lets the next StartMachinePolling begin a fresh
                // timer.
                machinePollingJob?.cancel()
                machinePollingJob = null
            }
            HomeEvent.StartIoTMachinePolling -> startIoTMachinePolling()
            HomeEvent.StopIoTMachinePolling -> stopIoTMachinePolling()
            HomeEvent.OnNotificationPermissionAsked -> setState(state.copy(notificationPermissionAsked = true))

            // Barista: the power-on screen's button, its connection attempt and its outcome.
            is HomeEvent.OnChangePowerOnBtnClicked -> setState(
                state.copy(
                    isBtnPowerOnBaristaClicked = event.clicked,
                    shouldShowPairMachineDialog = event.clicked && state.selectedMachine?.isMachinePaired == false,
                )
            )
            // Both buttons run the same scan and pair, and the outcome lands in
            // baristaScanningStatus, baristaPairingStatus and isBaristaConnected.
            HomeEvent.OnTryConnectingBaristaForRecipes, HomeEvent.OnTryAgainConnectionBarista -> connectBarista()
            HomeEvent.OnUnPairMachineCancel -> setState(state.copy(shouldShowPairMachineDialog = false))
            is HomeEvent.OnReconnectMachine -> setFlowTypeUseCase.execute(event.flowType)
            is HomeEvent.OnPermissionsMissing -> setFlowTypeUseCase.execute(event.flowType)
            is HomeEvent.OnBTOff -> setFlowTypeUseCase.execute(event.flowType)
            HomeEvent.OnBaristaRecipes -> setState(state.copy(showNoInternetDialog = true))

            // Cup sizes: the news screen first, the cup sizes after.
            HomeEvent.OnCoffeeTempAndVolume -> setState(
                state.copy(
                    coffeeVolumeClickState = if (getNetworkConnectionUseCase.isNetworkConnected()) {
                        // The network is read once for the click outcome and once for the dialog.
                        // Offline gives Error together with the no-internet dialog; online gives
                        // Success without it.
                        CoffeeVolumeClickState.Success
                    } else {
                        CoffeeVolumeClickState.Error
                    },
                    showNoInternetDialog = !getNetworkConnectionUseCase.isNetworkConnected(),
                )
            )
            // Showing or opening the news resets the click outcome to Idle and turns the news
            // offer off.
            HomeEvent.OnCoffeeVolumeNewsInit, is HomeEvent.OnCoffeeVolumeNewsShow -> setState(
                state.copy(coffeeVolumeClickState = CoffeeVolumeClickState.Idle, shouldShowCoffeeVolumeNews = false)
            )
            // Records that the user reached cup customisation, and resets the click outcome to
            // Idle.
            HomeEvent.OnNavigateToCoffeeVolume -> setState(
                state.copy(coffeeVolumeClickState = CoffeeVolumeClickState.Idle, isUserTriedCupCustomisation = true)
            )
            HomeEvent.OnOldCapsuleDetected -> setState(state.copy(oldCapsuleDetected = false))

            // Dialogs
            HomeEvent.OnDismissMachineBusyDialog -> setState(state.copy(showMachineBusyDialog = false))
            HomeEvent.OnDismissMachineCoolingDownDialog -> setState(state.copy(showMachineIsCoolingDownDialog = false))
            HomeEvent.OnDismissMachineNeedsRepairDialog -> setState(state.copy(showMachineNeedsRepairDialog = false))
            HomeEvent.OnDismissNoInternetDialog -> setState(state.copy(showNoInternetDialog = false))
            HomeEvent.OnDismissNotification -> setState(state.copy(push = null))

            // Errors
            is HomeEvent.OnHandleErrorBannerAction -> setState(
                state.copy(errorState = ErrorState(), errorCounter = state.errorCounter + 1)
            )
            is HomeEvent.OnHandleErrorAction -> if (event.errorAction == ErrorAction.TRY_AGAIN) {
                // Only TRY_AGAIN reloads. The loading flag goes up at once, and the loader's next
                // emissions, through the collector in init, bring it down with the new list or an
                // error.
                setState(state.copy(isLoading = true))
                viewModelScope.launch { loadUserMachinesUseCase.execute() }
            }

            // QR code prompt
            HomeEvent.OnPairLater -> {
                // Clears both the stored code and the one held in the state, so the prompt no
                // longer has a code to offer.
                clearQRCodeUseCase()
                setState(state.copy(scannedQRCode = null))
            }

            // Tracking
            HomeEvent.OnTrackHomeNoMachineScreenEvent -> trackScreen(AnalyticsUtils.HOME_NO_MACHINE_SCREEN)
            HomeEvent.OnTrackHomeConnectedMachineScreen -> trackScreen(AnalyticsUtils.HOME_MACHINE_CONNECTED_SCREEN)
            HomeEvent.OnTrackAllMachineListScreen -> trackScreen(AnalyticsUtils.ALL_MACHINE_LIST_SCREEN)
            HomeEvent.OnTrackTurnOnMachineBaristaScreenEvent -> trackScreen(AnalyticsUtils.BARISTA_TURN_ON_MACHINE)
            // The connection-error screen and the no-machine-connection screen share one analytics
            // name. They are reported as a screen view here and as an interaction just below.
            HomeEvent.OnTrackHomeMachineConnectionErrorScreenEvent,
            HomeEvent.OnTrackNoMachineConnectionScreenEvent -> trackScreen(AnalyticsUtils.NO_MACHINE_CONNECTION)
            HomeEvent.OnTrackHomeMachineConnectionErrorScreenFunnelEvent,
            HomeEvent.OnTrackNoMachineConnectionScreenFunnelEvent -> trackInteraction(AnalyticsUtils.NO_MACHINE_CONNECTION)
            // Adding a machine from the list and adding one from the empty home both count as the
            // start of onboarding.
            HomeEvent.OnTrackAddMachineFromListScreenFunnelEvent, HomeEvent.OnAddMachine ->
                trackInteraction(AnalyticsUtils.ONBOARDING_START)
            is HomeEvent.OnInstructions -> trackInteraction(AnalyticsUtils.INSTRUCTIONS_HOME_SCREEN)
            else -> Unit
        }
    }

    /**
     * Shows [machine] as the selected one, with the state the server holds for it (a firmware
     * update offered or installing included); the connection state that the Bluetooth polling
     * holds for the machine already shown stays.
     */
    private fun showMachine(machine: UserMachine?) {
        val reported = machine?.machineStatus?.reported
        // polled is true only while the Bluetooth job runs and the machine to show is the one
        // already shown. In that case the status, connection and Barista fields keep their live
        // values. Example: a list reload for machine A while A's job runs keeps A's polled
        // STAND_BY instead of the server's report.
        val polled = ioTMachinePollingJob?.isActive == true && machine?.id == state.selectedMachine?.id
        setState(
            state.copy(
                selectedMachine = machine,
                machineStatus = if (polled) state.machineStatus else reported?.machineStatus?.toMachineStatus(),
                milkStatus = reported?.milkUnitStatus?.toMilkUnitStatus(),
                updateRequired = !reported?.fotaAssets.isNullOrEmpty(),
                updateInProgress = reported?.machineStatus?.toMachineStatus() == MachineStatus.UPDATING,
                machineConnectivity = if (polled) state.machineConnectivity else machine.machineConnectivity,
                isMachineMacAddressAvailable = !machine?.macAddress.isNullOrEmpty(),
                isCoffeeVolumeEnabled = machine?.machineCapabilities.orEmpty().any { it.code == CUP_CUSTOMIZATION_CAPABILITY },
                isBaristaConnected = when {
                    polled -> state.isBaristaConnected
                    // A Barista machine starts as not connected until a Bluetooth attempt
                    // succeeds; other machines have no Barista state at all.
                    machine.isBaristaType() -> BaristaConnected(machine?.id, false)
                    else -> null
                },
            )
        )
    }

    /** Refreshes the selected machine's status and presence from the server while home is shown. */
    private fun startMachinePolling() {
        // Cancels any earlier job, so repeated starts never leave two timers running.
        machinePollingJob?.cancel()
        machinePollingJob = viewModelScope.launch {
            while (isActive) {
                // The wait comes first, so the first refresh happens 30 seconds after the start. A
                // round with no selected machine refreshes nothing.
                delay(MACHINE_POLLING_INTERVAL_MS)
                state.selectedMachine?.id?.let { refreshMachineStatusUseCase.execute(it) }
            }
        }
    }

    /**
     * Finds the selected machine over Bluetooth, connects to it and reads its state from it, then
     * reads it again at each interval while connected. A machine out of reach is not connected.
     */
    private fun startIoTMachinePolling() {
        // Nothing is polled while no machine is selected.
        val machine = state.selectedMachine ?: return
        // A machine marked not paired is not searched for. A running job is left alone, so
        // repeated starts while connected do nothing. Once the job has ended on a lost machine, a
        // new start tries again.
        if (state.machineConnectivity == MachineConnectivity.NOT_PAIRED || ioTMachinePollingJob?.isActive == true) return
        ioTMachinePollingJob = viewModelScope.launch {
            // The machine captured here is the one polled until the job ends, whatever is selected
            // later. OnMachineSelected cancels the job before it switches machines.
            val machineName = connect(machine)
            // Only Barista machines receive the outcome of the attempt, which is true when the
            // machine was both found and paired.
            if (machine.isBaristaType()) {
                setState(state.copy(isBaristaConnected = BaristaConnected(machine.id, machineName != null)))
            }
            // When the machine is out of reach, it is marked not connected with no status, and the
            // job ends.
            if (machineName == null) {
                setState(state.copy(machineConnectivity = MachineConnectivity.NOT_CONNECTED, machineStatus = null))
                return@launch
            }
            while (isActive) {
                getMachineStatusUseCase.execute(machineName)
                // Only a Success state yields a status; any other state counts as no status.
                val status = (getMachineStatusUseCase.watchGetMachineStatusState().value as? GetMachineStatusUseCaseState.Success)
                    ?.machineStatus?.toMachineStatus()
                setState(
                    state.copy(
                        machineStatus = status,
                        machineConnectivity = when (status) {
                            // Example: STAND_BY or LOW_POWER show as stand-by, BREWING_IN_PROGRESS
                            // shows as connected, and no status shows as not connected.
                            null -> MachineConnectivity.NOT_CONNECTED
                            MachineStatus.STAND_BY, MachineStatus.LOW_POWER -> MachineConnectivity.STAND_BY
                            else -> MachineConnectivity.CONNECTED
                        },
                    )
                )
                // A failed read ends the polling with the machine shown as not connected, until
                // StartIoTMachinePolling starts it again.
                if (status == null) return@launch
                delay(IOT_POLLING_INTERVAL_MS)
            }
        }
    }

    private fun stopIoTMachinePolling() {
        ioTMachinePollingJob?.cancel()
        ioTMachinePollingJob = null
    }

    /** Scans for [machine] and connects to it; gives the name it is known by, or null when not reached. */
    private suspend fun connect(machine: UserMachine): String? {
        // The provider is given this machine's type before the scan and pairing run;
        // connectBarista does the same first step.
        ioTMachineTypeProvider.ioTMachineType = machine.machineType.toIoTMachineType()
        scanUseCase.execute()
        // Among the machines found, toSelectedIoTMachine picks the one matching this user machine.
        // A failed scan or no match returns null without any pairing.
        val found = (scanUseCase.watchScanState().value as? ScanUseCaseState.Success)?.machines
            .toSelectedIoTMachine(machine) ?: return null
        pairingUseCase.execute(found.name)
        // The name is given back only when pairing ends in Success.
        return found.name.takeIf { pairingUseCase.watchPairingState().value == PairingUseCaseState.Success }
    }

    /** The Barista power-on screen's connection: scanning, then pairing, each with its outcome. */
    private fun connectBarista() {
        val machine = state.selectedMachine ?: return
        viewModelScope.launch {
            // Each attempt starts from scanning Loading and pairing Idle, which clears the outcome
            // of an earlier attempt. The steps match connect but publish each stage: a scan Error
            // ends here, and a scan Success moves pairing to Loading, then to Success or Error.
            setState(state.copy(baristaScanningStatus = ScanningStatus.Loading, baristaPairingStatus = PairingStatus.Idle))
            ioTMachineTypeProvider.ioTMachineType = machine.machineType.toIoTMachineType()
            scanUseCase.execute()
            val found = (scanUseCase.watchScanState().value as? ScanUseCaseState.Success)?.machines
                .toSelectedIoTMachine(machine)
            if (found == null) {
                setState(state.copy(baristaScanningStatus = ScanningStatus.Error))
                return@launch
            }
            setState(state.copy(baristaScanningStatus = ScanningStatus.Success, baristaPairingStatus = PairingStatus.Loading))
            pairingUseCase.execute(found.name)
            // isBaristaConnected follows the pairing outcome; it is the same field that the
            // polling job sets for Barista machines.
            val paired = pairingUseCase.watchPairingState().value == PairingUseCaseState.Success
            setState(
                state.copy(
                    baristaPairingStatus = if (paired) PairingStatus.Success else PairingStatus.Error,
                    isBaristaConnected = BaristaConnected(machine.id, paired),
                )
            )
        }
    }

    /**
     * The subcategory comes from the selected machine's type, or is empty when none is selected,
     * so one screen name can be reported under different machine families.
     */
    private fun trackScreen(screenName: String) {
        trackScreenDisplayUseCase.execute(
            screenName,
            AnalyticsUtils.trackingBundle(
                screenName = screenName,
                pageCategory = AnalyticsUtils.HOME_CATEGORY,
                pageSubcategory = state.selectedMachine?.machineType?.getAnalyticSubCategory() ?: "",
            )
        )
    }

    /**
     * All interactions go under one event name with home as the click location, and name is what
     * tells them apart.
     */
    private fun trackInteraction(name: String) {
        trackEventUseCase.execute(
            AnalyticsUtils.SMART_MACHINE_INTERACTION,
            bundleOf(AnalyticsUtils.CLICK_LOCATION to AnalyticsUtils.CLICK_LOCATION_HOME, AnalyticsUtils.SCREEN_NAME to name)
        )
    }

    private companion object {
        const val PRIVACY_DATA_SCREEN_FEATURE = "privacy_data_screen"
        const val CUP_CUSTOMIZATION_CAPABILITY = "cup-customization"
        /**
         * The server status is refreshed every 30 seconds, and the Bluetooth state is read every
         * 10 seconds while the machine stays connected.
         */
        const val MACHINE_POLLING_INTERVAL_MS = 30_000L
        const val IOT_POLLING_INTERVAL_MS = 10_000L
    }
}

/** The state a machine reports over Bluetooth, in the terms of the app: each family reports it its own way. */
internal fun IoTMachineStatus.toMachineStatus(): MachineStatus? {
    // The first field present wins: reportedStatus's machineState, then machineStateVenus's name,
    // then machineState's name. When none is present the result is null.
    val name = reportedStatus?.machineState ?: machineStateVenus?.name ?: machineState?.name ?: return null
    // Known family names map to the app's terms, and any other name equal to a MachineStatus entry
    // maps to that entry. Example: HEATUP gives HEAT_UP_IN_PROGRESS, UPDATING gives UPDATING, and
    // a name matching no entry gives UNKNOWN.
    return when (name) {
        "FACTORY_RESET" -> MachineStatus.RESET
        "HEATUP" -> MachineStatus.HEAT_UP_IN_PROGRESS
        "BREWING", "RECIPE_EXECUTING" -> MachineStatus.BREWING_IN_PROGRESS
        "CLEANING" -> MachineStatus.CLEANING_IN_PROGRESS
        "DESCALING" -> MachineStatus.DESCALING_IN_PROGRESS
        "EMPTYING" -> MachineStatus.EMPTYING_IN_PROGRESS
        "RINSING" -> MachineStatus.RINSING_IN_PROGRESS
        "POWER_SAVE" -> MachineStatus.LOW_POWER
        "COOLDOWN", "OVERHEATED" -> MachineStatus.COOL_DOWN
        "STANDBY" -> MachineStatus.STAND_BY
        "READY_OLD_CAPSULE" -> MachineStatus.OLD_CAPSULE_DETECTED
        "ERROR" -> MachineStatus.DEVICE_ERROR
        else -> MachineStatus.entries.firstOrNull { it.name == name } ?: MachineStatus.UNKNOWN
    }
}

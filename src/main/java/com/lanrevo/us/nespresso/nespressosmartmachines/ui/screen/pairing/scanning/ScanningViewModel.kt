/*
 * Runs the machine-scan step of pairing and keeps what the screen shows in one Compose-observable
 * ScanningState. The init block subscribes to the scan use case's state flow and turns each
 * emission into a new state; results that succeed are filtered by any stored QR-code machine name.
 * The UI sends ScanningEvent values to handleEvents, which edits state, starts or retries scans,
 * or fires analytics. The scanStarted flag is shared between startScan and resetScanningState:
 * once a scan is launched, further starts are ignored until a reset clears it, which is why the
 * try-again path resets before scanning.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning

import android.os.Bundle

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanrevo.us.nespresso.iot.model.IoTErrorCode
import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.AnalyticsSessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetOnboardingSelectedMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.ScanUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.ClearQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.GetQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class ScanningViewModel @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val stringProvider: StringProvider,
    private val scanUseCase: ScanUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    private val getQRCodeUseCase: GetQRCodeUseCase,
    private val clearQRCodeUseCase: ClearQRCodeUseCase,
    private val analyticsSessionManager: AnalyticsSessionManager,
    private val getOnboardingSelectedMachineUseCase: GetOnboardingSelectedMachineUseCase
) : ViewModel() {

    /**
     * Set to true inside the launched coroutine and cleared only by resetScanningState, so OnScan
     * does nothing after the first scan until the error dialog's try-again path runs.
     */
    var scanStarted = false
    /**
     * All writes go through setState and all reads through getState; because this is Compose
     * state, replacing the value lets composables that read it recompose.
     */
    private val state = mutableStateOf(ScanningState())

    init {
        // The machine type is seeded before collection starts, so every later copy() carries it
        // unchanged.
        setState(state = getState().copy(machineTypeProvider = ioTMachineTypeProvider.ioTMachineType))

        viewModelScope.launch {
            scanUseCase.watchScanState().collectLatest { result ->
                when (result) {
                    is ScanUseCaseState.Error -> {
                        // Only IoTErrorCode.ERROR_1301 maps to NoMachineFound; any other code, or
                        // a null errorResponse, maps to Error, and errorCode then becomes null.
                        setState(
                            state = getState().copy(
                                isScanning = false,
                                machines = emptyList(),
                                scanningStatus = if (result.errorResponse?.iotErrorCode == IoTErrorCode.ERROR_1301)
                                    ScanningStatus.NoMachineFound else ScanningStatus.Error,
                                errorCode = result.errorResponse?.iotErrorCode?.code
                            )
                        )
                        // The title is resolved from the same ERROR_1301 test as the status above,
                        // so the analytics error name matches the screen that is shown.
                        val errorTitle =
                            if (result.errorResponse?.iotErrorCode == IoTErrorCode.ERROR_1301) {
                                stringProvider.getString(R.string.addAppliance_scan_error_noMachine_title)
                            } else {
                                stringProvider.getString(R.string.addAppliance_scan_error_somethingWrong_title)
                            }
                        // This page name is only sent with the error event.
                        val errorPage =
                            if (result.errorResponse?.iotErrorCode == IoTErrorCode.ERROR_1301) {
                                "no-machine-found"
                            } else {
                                "something-went-wrong"
                            }
                        // trackErrorEvent lowercases both the title and the code before putting
                        // them in the bundle.
                        trackErrorEvent(
                            errorName = errorTitle,
                            errorCode = result.errorResponse?.iotErrorCode?.code,
                            pageName = errorPage
                        )
                    }
                    ScanUseCaseState.Idle -> {
                        // Idle clears machines but leaves errorCode as it was; only Loading resets
                        // errorCode to null.
                        setState(
                            state = getState().copy(
                                isScanning = false,
                                machines = emptyList(),
                                scanningStatus = ScanningStatus.Idle
                            )
                        )
                    }
                    ScanUseCaseState.Loading -> {
                        setState(
                            state = getState().copy(
                                isScanning = true,
                                machines = emptyList(),
                                scanningStatus = ScanningStatus.Loading,
                                errorCode = null
                            )
                        )
                    }

                    is ScanUseCaseState.Success -> {
                        // The Success list is not written directly; it goes through the QR-code
                        // filter first.
                        applyScannedMachines(iotMachines = result.machines)
                    }
                }
            }
        }
    }

    /**
     * Sends the "pair finding machine" funnel step. The when is used as a value with no else
     * branch, so these cases must cover every IoTMachineType; adding a type breaks compilation
     * here and in the two other copies of this mapping.
     */
    private fun trackPairFindingFunnel() {
        val itemCategory = when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> "machine"
            IoTMachineType.BaristaMachine -> "accessory"
        }
        val bundle = AnalyticsUtils.trackingBundle(
            pageName = "pair-finding-machine",
            pageSubcategory = "pairing",
            pageCategory = "connectivity"
        ).apply {
            this.safePutString("step_name", "pair finding machine")
            this.safePutString("item_category_event", itemCategory)
            this.safePutString("onboarding_session_id",
                analyticsSessionManager.sessionId
            )
            // The selected-machine value comes from the use case for the current machine type, not
            // from any scan result.
            this.safePutString("onboarding_selected_machine", getOnboardingSelectedMachineUseCase(
                    ioTMachineTypeProvider.ioTMachineType
                )
            )
        }
        trackEventUseCase.execute("machine_onboarding_funnel", bundle)
    }

    /**
     * The stored QR code is read again on every call. Example: scanned names [A, B, A] with QR
     * name "A" gives [A, A] and Success. With QR name "C" the list is empty and the status is
     * NoMachineFound. A null input list stays null and gives NoMachineFound. A QR object whose
     * machineName is null falls through to the unfiltered branch.
     */
    fun applyScannedMachines(iotMachines: List<IoTMachine>?) {
        // when a QR code with a machine name is stored, keep only the machines with that name
        val qrCodeAttributesObject = getQRCodeUseCase.invoke()
        // Assigned only in the filtering branch; the else branch uses the input list as is.
        val filteredIoTMachines: List<IoTMachine>?
        if (qrCodeAttributesObject != null && qrCodeAttributesObject.machineName != null) {
            filteredIoTMachines = iotMachines?.filter {
                it.name == qrCodeAttributesObject.machineName
            }

            setState(
                state = getState().copy(
                    isScanning = false,
                    machines = filteredIoTMachines,
                    scanningStatus =
                    if (!filteredIoTMachines.isNullOrEmpty()) {
                        ScanningStatus.Success
                    } else {
                        ScanningStatus.NoMachineFound
                    }
                )
            )
        } else {
            setState(
                state = getState().copy(
                    isScanning = false,
                    machines = iotMachines,
                    scanningStatus =
                    if (!iotMachines.isNullOrEmpty()) {
                        ScanningStatus.Success
                    } else {
                        ScanningStatus.NoMachineFound
                    }
                )
            )
        }
    }

    /**
     * Funnel counterpart of trackMoreThanOneMachineScreen, built like trackPairFindingFunnel but
     * with its own page and step name.
     */
    fun trackMoreThanOneMachineFunnel() {
        val itemCategory = when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> "machine"
            IoTMachineType.BaristaMachine -> "accessory"
        }
        val pageName = "more-than-one-machine"
        // Turns "more-than-one-machine" into "more than one machine" for step_name.
        val eventName = pageName.replace("-", " ")
        val bundle = AnalyticsUtils.trackingBundle(
            pageName = pageName,
            pageSubcategory = "pairing",
            pageCategory = "connectivity"
        ).apply {
            this.safePutString("step_name", eventName)
            this.safePutString("item_category_event", itemCategory)
            this.safePutString("onboarding_session_id",
                analyticsSessionManager.sessionId
            )
            this.safePutString("onboarding_selected_machine", getOnboardingSelectedMachineUseCase(
                    ioTMachineTypeProvider.ioTMachineType
                )
            )
        }
        trackEventUseCase.execute("machine_onboarding_funnel", bundle)
    }

    fun trackMoreThanOneMachineScreen() {
        val pageName = "more-than-one-machine"
        val bundle = AnalyticsUtils.trackingBundle(
            pageName,
            pageName = pageName,
            pageSubcategory = "pairing",
            pageCategory = "connectivity"
        )
        // Screen-display events carry only the page bundle, with none of the onboarding session
        // fields added by the funnel methods.
        trackScreenDisplayUseCase.execute(pageName, bundle)
    }

    fun trackExitPairingScreen() {
        val pageName = "exit-pairing"
        val bundle = AnalyticsUtils.trackingBundle(
            pageName,
            pageName = pageName,
            pageSubcategory = "error-screens",
            pageCategory = "connectivity"
        )
        trackScreenDisplayUseCase.execute(pageName, bundle)
    }

    /**
     * Callers update by reading this snapshot and copying it, so fields not named in a copy() keep
     * their current values.
     */
    fun getState(): ScanningState = state.value

    fun trackNoMachinesScreen() {
        val pageName = "no-machine-found"
        val bundle = AnalyticsUtils.trackingBundle(
            pageName,
            pageName = pageName,
            pageSubcategory = "error-screens",
            pageCategory = "connectivity"
        )
        trackScreenDisplayUseCase.execute(pageName, bundle)
    }

    /**
     * OnConfirm and OnErrorDialogCustomerCare change nothing here.
     */
    fun handleEvents(event: ScanningEvent) {
        when (event) {
            is ScanningEvent.OnConfirm -> {
                /* no-op */
            }
            is ScanningEvent.OnMachineSelected -> {
                // Stores the user's choice only; the scanned machines list is left untouched.
                setState(
                    state = getState().copy(
                        selectedMachine = event.machine
                    )
                )
            }
            ScanningEvent.OnScan -> {
                startScan()
            }
            is ScanningEvent.OnScanningCompleted,
            ScanningEvent.OnScanningMoreThanOne -> {
                // Only isScanning changes; scanningStatus and machines keep whatever the last scan
                // emission set.
                setState(
                    state = getState().copy(
                        isScanning = false
                    )
                )
            }
            ScanningEvent.OnGenericError -> {
                // Forces the error status without touching machines or errorCode.
                setState(
                    state = getState().copy(
                        scanningStatus = ScanningStatus.Error
                    )
                )
            }
            ScanningEvent.OnErrorDialogClose -> {
                // Closing the error dialog does not dismiss the flow; it raises the exit-pairing
                // dialog instead.
                setState(
                    state = getState().copy(
                        showExitDialog = true
                    )
                )
            }
            ScanningEvent.OnErrorDialogCustomerCare -> {
                /* no-op */
            }
            ScanningEvent.OnErrorDialogTryAgain -> {
                // The reset must come first. It clears scanStarted, and without that startScan
                // would return at once and no retry would happen.
                resetScanningState()
                setState(
                    state = getState().copy(
                        scanningStatus = ScanningStatus.Idle
                    )
                )
                startScan()
            }
            ScanningEvent.OnExitPairingDialogCancel -> {
                setState(
                    state = getState().copy(
                        showExitDialog = false
                    )
                )
            }
            ScanningEvent.OnExitPairingDialogExit -> {
                // Dropping the stored QR code means a later pairing attempt is not filtered by
                // this machine name.
                clearQRCodeUseCase.invoke()
                setState(
                    state = getState().copy(
                        showExitDialog = false
                    )
                )
            }
            ScanningEvent.OnTrackOnboardingScanningFunnelEvent -> {
                trackPairFindingFunnel()
            }
            ScanningEvent.OnTrackScanningScreenEvent -> {
                trackScanningScreen()
            }
            ScanningEvent.OnTrackManyMachinesScreenEvent -> {
                trackMoreThanOneMachineScreen()
            }
            ScanningEvent.OnTrackManyMachinesFunnelEvent -> {
                trackMoreThanOneMachineFunnel()
            }
            ScanningEvent.OnTrackNoMachinesScreenEvent -> {
                trackNoMachinesScreen()
            }
            ScanningEvent.OnTrackSomethingWentWrongScreenEvent -> {
                trackSomethingWentWrongScreen()
            }
            // Each OnTrack event maps one-to-one onto a tracking method and leaves state
            // unchanged.
            ScanningEvent.OnTrackExitDialogEvent -> {
                trackExitPairingScreen()
            }
        }
    }

    fun trackScanningScreen() {
        val pageName = "pair-finding-machine"
        val bundle = AnalyticsUtils.trackingBundle(
            pageName,
            pageName = pageName,
            pageSubcategory = "pairing",
            pageCategory = "connectivity"
        )
        trackScreenDisplayUseCase.execute(pageName, bundle)
    }

    fun trackSomethingWentWrongScreen() {
        val pageName = "something-went-wrong"
        val bundle = AnalyticsUtils.trackingBundle(
            pageName,
            pageName = pageName,
            pageSubcategory = "error-screens",
            pageCategory = "connectivity"
        )
        trackScreenDisplayUseCase.execute(pageName, bundle)
    }

    /**
     * Called from the init collector on scan errors and kept public. is_fatal is always "false",
     * and a null name or code stays null after lowercase().
     */
    fun trackErrorEvent(errorName: String?, errorCode: String?, pageName: String) {
        val itemCategory = when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> "machine"
            IoTMachineType.BaristaMachine -> "accessory"
        }
        val bundle = AnalyticsUtils.trackingBundle(
            pageName = pageName,
            pageSubcategory = "pairing",
            pageCategory = "connectivity"
        ).apply {
            this.safePutString("error_type", "machine pairing")
            this.safePutString("error_name", errorName?.lowercase())
            this.safePutString("error_code", errorCode?.lowercase())
            // false.toString() is the string "false".
            this.safePutString("is_fatal", false.toString())
            this.safePutString("item_category_event", itemCategory)
            this.safePutString("onboarding_session_id",
                analyticsSessionManager.sessionId
            )
            this.safePutString("onboarding_selected_machine",
                getOnboardingSelectedMachineUseCase(
                    ioTMachineTypeProvider.ioTMachineType
                )
            )
        }
        trackEventUseCase.execute("error_tracking", bundle)
    }

    /**
     * The scan's outcome does not come back from execute here; it reaches state through the
     * watchScanState collector started in init.
     */
    fun startScan() {
        if (scanStarted) {
            return
        }
        viewModelScope.launch {
            // The flag is set inside the coroutine rather than before launch.
            scanStarted = true
            scanUseCase.execute()
        }
    }

    fun setState(state: ScanningState) {
        // The whole value is replaced, so callers must pass a full copy built from getState to
        // keep the other fields.
        this.state.value = state
    }

    /**
     * Carries over only the machine type. Machines, selectedMachine, showExitDialog, errorCode and
     * scanningStatus go back to ScanningState's defaults, and startScan is allowed again.
     */
    fun resetScanningState() {
        scanStarted = false
        setState(
            state = ScanningState(
                machineTypeProvider = ioTMachineTypeProvider.ioTMachineType
            )
        )
    }
}

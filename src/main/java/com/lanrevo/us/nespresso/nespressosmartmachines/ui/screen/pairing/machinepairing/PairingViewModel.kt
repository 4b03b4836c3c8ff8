/*
 * Runs the Bluetooth pairing of one machine as a fixed chain of suspend steps and exposes its
 * progress as a single PairingState. The pairing screens read that state and recompose on it. UI
 * events enter through handleEvents: pair starts the chain, and fail ends it at the first step
 * that reports an error. The failure, retry, exit and Barista dialogs only flip fields in the same
 * state. Every write goes through setState, which replaces the whole state, so each write copies
 * the current one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.UpdateMachinePairingStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetPairedMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetUserInfoAndCreateMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetUserInfoAndCreateMachineUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.PairingUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SerialiseMachineUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetMachineTokenUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetMachineTokenUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetMarketIdUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetPairingKeyUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetPairingKeyUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.ClearQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.GetBaristaLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.SetBaristaLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The Bluetooth pairing of the machine found by the scan: pairing, the pairing key (the user
 * confirms it on the machine), the serialised machine, the machine token and the market; a Barista
 * is created on the server right away and gets the phone's language, the others are created once
 * their Wi-Fi is set up.
 */
@HiltViewModel
class PairingViewModel @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val stringProvider: StringProvider,
    private val pairingUseCase: PairingUseCase,
    private val setPairingKeyUseCase: SetPairingKeyUseCase,
    private val serialiseMachineUseCase: SerialiseMachineUseCase,
    private val setMachineTokenUseCase: SetMachineTokenUseCase,
    private val setMarketIdUseCase: SetMarketIdUseCase,
    private val getPairedMachineUseCase: GetPairedMachineUseCase,
    private val getUserInfoAndCreateMachineUseCase: GetUserInfoAndCreateMachineUseCase,
    private val updateMachinePairingStatusUseCase: UpdateMachinePairingStatusUseCase,
    private val getBaristaLanguageUseCase: GetBaristaLanguageUseCase,
    private val setBaristaLanguageUseCase: SetBaristaLanguageUseCase,
    private val getFlowTypeUseCase: GetFlowTypeUseCase,
    private val clearQRCodeUseCase: ClearQRCodeUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
) : ViewModel() {

    /**
     * Compose state: every setState swaps the whole PairingState and makes its readers recompose.
     */
    private val stateHolder = mutableStateOf(PairingState())
    val state: PairingState get() = stateHolder.value

    init {
        // The machine type is the one stored in IoTMachineTypeProvider when a card was chosen on
        // the add-machine screen. Both values are read only once, at creation.
        setState(state.copy(machineTypeProvider = ioTMachineTypeProvider.ioTMachineType, flowType = getFlowTypeUseCase.execute()))
    }

    fun setState(newState: PairingState) {
        stateHolder.value = newState
    }

    fun handleEvents(event: PairingEvent) {
        when (event) {
            is PairingEvent.OnPairing -> event.machineName?.let { pair(it) }
            // Meant to follow a failed pair: the title, description, video and tips are chosen
            // from the pairingStatus and errorCode that fail stored, for example Cancelled after a
            // pairing key error.
            PairingEvent.OnPairingFailure -> setState(
                state.copy(
                    pairingFailure = PairingFailure(
                        errorTitle = stringProvider.getString(state.pairingStatus.getErrorTitleResId(state.machineType)),
                        errorDescription = stringProvider.getString(state.pairingStatus.getErrorDescriptionResId(state.machineType)),
                        video = state.pairingStatus.getPairingVideo(state.machineType),
                        tipItems = state.pairingStatus.getTipItems(state.machineType),
                        errorCode = state.errorCode,
                    )
                )
            )
            // Try again starts the pairing over from the pairing screen.
            PairingEvent.OnErrorDialogTryAgain -> setState(
                state.copy(pairingStatus = PairingStatus.Idle, isPairing = false, connected = false, errorCode = null)
            )
            // Closing the error dialog opens the exit confirmation dialog.
            PairingEvent.OnErrorDialogClose -> setState(state.copy(showExitDialog = true))
            PairingEvent.OnExitPairingDialogCancel -> setState(state.copy(showExitDialog = false))
            PairingEvent.OnExitPairingDialogExit -> {
                // Cleared so a later pairing does not reuse the code scanned for this one.
                clearQRCodeUseCase()
                setState(state.copy(showExitDialog = false))
            }
            // A null value means there is no Barista error. The empty string that createBarista
            // may set still counts as an error.
            PairingEvent.OnErrorDialogBaristaDismiss -> setState(state.copy(createdBaristaMachineError = null))
            is PairingEvent.OnChangeBaristaLanguage -> viewModelScope.launch {
                setBaristaLanguageUseCase.execute(event.machineName, Locale.getDefault().language)
                setState(state.copy(showLanguageBanner = false))
            }
            // Every tracked page uses the same connectivity/pairing categories; only the page name
            // differs.
            PairingEvent.OnTrackPairingScreenEvent -> trackScreen("pair-pairing-machine")
            PairingEvent.OnTrackPairingFailureScreenEvent -> trackScreen("pairing-failure")
            PairingEvent.OnTrackOnboardingBaristaConnectedScreenEvent -> trackScreen("barista-connected")
            PairingEvent.OnTrackPairingNespressoServicesScreenEvent -> trackScreen("nespresso-services-unavailable")
            else -> Unit
        }
    }

    /** Pairs the machine [machineName] step by step; the first step that fails sets the failure. */
    private fun pair(machineName: String) {
        // Blocks a second run while one is in flight, for example after a double tap. isPairing is
        // reset by fail, by the final success write and by try again.
        if (state.isPairing) return
        // Written before the coroutine starts, so the screen shows Loading at once and the guard
        // holds for the whole chain. Any errorCode from an earlier attempt is dropped.
        setState(
            state.copy(
                machineName = machineName,
                machineType = machineName,
                isPairing = true,
                connected = false,
                pairingStatus = PairingStatus.Loading,
                errorCode = null,
            )
        )
        viewModelScope.launch {
            // The steps run in order, each needing the ones before it: pairing, pairing key,
            // paired machine, serialising, token, market. A pairing error ends the chain as
            // NotReadableSN with the response's code, or with null if the response has none.
            pairingUseCase.execute(machineName)
            (pairingUseCase.watchPairingState().value as? PairingUseCaseState.Error)?.let {
                return@launch fail(PairingStatus.NotReadableSN, it.errorResponse?.iotErrorCode?.code)
            }
            // Like the pairing's outcome, this result is read from the use case's watched state
            // once execute returns, not collected over time.
            setPairingKeyUseCase.execute(machineName)
            (setPairingKeyUseCase.watchSetPairingKeyState().value as? SetPairingKeyUseCaseState.Error)?.let {
                return@launch fail(PairingStatus.Cancelled, it.errorResponse?.iotErrorCode?.code)
            }
            // If no paired machine is found for this name, the chain ends as NotReadableSN with no
            // error code. Its serial number is needed by every later step.
            val machine = getPairedMachineUseCase(machineName)
                ?: return@launch fail(PairingStatus.NotReadableSN, null)
            // Serialising and setting the market go on whatever they return; the token step is the
            // last one that can end the chain.
            serialiseMachineUseCase.execute(machineName, machine.serialNumber)
            setMachineTokenUseCase.execute(machineName)
            (setMachineTokenUseCase.watchSetMachineTokenState().value as? SetMachineTokenUseCaseState.Error)?.let {
                return@launch fail(PairingStatus.Cancelled, it.errorResponse?.iotErrorCode?.code)
            }
            setMarketIdUseCase.execute(machineName)
            updateMachinePairingStatusUseCase(machine.serialNumber, true)
            // A Barista moves on once created (its screen's created branch), the others once connected.
            val barista = ioTMachineTypeProvider.ioTMachineType == IoTMachineType.BaristaMachine
            // Awaited before the final write, whose copy keeps baristaMachineCreated or
            // createdBaristaMachineError as createBarista set them. pairingStatus still becomes
            // Success when creation reports an error; the screen learns of that error through
            // createdBaristaMachineError.
            if (barista) createBarista(machineName, machine.serialNumber)
            setState(state.copy(isPairing = false, connected = !barista, pairingStatus = PairingStatus.Success))
        }
    }

    /** A Barista has no Wi-Fi: it is created on the server once paired, and shows the language banner when its language is not the phone's. */
    private suspend fun createBarista(machineName: String, serialNumber: String) {
        // The result of creating the machine with its serial number is read from the use case's
        // watched state after execute returns.
        getUserInfoAndCreateMachineUseCase.execute(machineName, null, null, serialNumber)
        // An error without a message becomes an empty string, so createdBaristaMachineError is
        // non-null for every outcome except Success.
        when (val created = getUserInfoAndCreateMachineUseCase.watchGetUserMachineAndCreateMachineState().value) {
            is GetUserInfoAndCreateMachineUseCaseState.Success -> {
                // Loaded before the connected screen: leaving the pairing cancels this view model's work.
                loadUserMachinesUseCase.execute()
                // The banner shows when the machine's language differs from the phone's: a machine
                // set to "de" with an English phone gives true.
                setState(state.copy(
                    baristaMachineCreated = true,
                    showLanguageBanner = getBaristaLanguageUseCase.execute(machineName) != Locale.getDefault().language,
                ))
            }
            is GetUserInfoAndCreateMachineUseCaseState.GenericError -> setState(state.copy(createdBaristaMachineError = created.errorResponse ?: ""))
            else -> setState(state.copy(createdBaristaMachineError = ""))
        }
    }

    /**
     * Resets isPairing so pair can run again, and keeps the status and code that OnPairingFailure
     * turns into the failure dialog.
     */
    private fun fail(status: PairingStatus, errorCode: String?) {
        setState(state.copy(isPairing = false, connected = false, pairingStatus = status, errorCode = errorCode))
    }

    private fun trackScreen(pageName: String) {
        trackScreenDisplayUseCase.execute(
            pageName,
            AnalyticsUtils.trackingBundle(pageName, pageName = pageName, pageCategory = "connectivity", pageSubcategory = "pairing")
        )
    }
}

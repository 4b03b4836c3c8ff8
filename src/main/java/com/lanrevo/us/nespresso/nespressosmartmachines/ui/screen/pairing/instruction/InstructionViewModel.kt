/*
 * Drives the pairing instruction (password prompt) screen. Its init fills the state from
 * StringProvider and IoTMachineTypeProvider before the UI first reads it. The UI sends
 * InstructionEvent values to handleEvents, which clears the stored QR code or fires an analytics
 * event. Each state change swaps in a whole new InstructionState through setState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.ClearQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class InstructionViewModel @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    private val clearQRCodeUseCase: ClearQRCodeUseCase,
    stringProvider: StringProvider
) : ViewModel() {
    /**
     * This is Compose mutableStateOf, so composables that read state recompose whenever setState
     * replaces the value.
     */
    private val _state = mutableStateOf(InstructionState())

    val state: InstructionState
        get() = _state.value

    init {
        // Starts from the defaults and replaces the empty button text with the localized continue
        // label and the default machine type with the provider's current one.
        setState(
            state.copy(
                continueButtonState =
                    ButtonState(
                        text = stringProvider.getString(R.string.common_continue),
                        state = NNButtonState.DEFAULT
                    ),
                machineTypeProvider = ioTMachineTypeProvider.ioTMachineType)
        )
    }

    fun trackOnboardingFunnel(iotMachineType: IoTMachineType) {
        // Maps the machine type to an analytics category; for example, BaristaMachine gives
        // "accessory". Because this when has no else branch, a new IoTMachineType will not compile
        // until it is mapped here.
        val itemCategoryEvent = when (iotMachineType) {
            IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> "machine"
            IoTMachineType.BaristaMachine -> "accessory"
        }
        with (AnalyticsUtils) {
            val bundle = trackingBundle(
                pageName = "password-prompt",
                pageCategory = "connectivity",
                pageSubcategory = "pairing"
            ).apply {
                safePutString("step_name", "password prompt")
                safePutString("item_category_event", itemCategoryEvent)
            }

            trackEventUseCase.execute("machine_onboarding_funnel", bundle)
        }
    }

    fun trackPasswordPromptScreen() {
        with (AnalyticsUtils) {
            val bundle = trackingBundle(
                screenName = "password-prompt",
                pageName = "password-prompt",
                pageCategory = "connectivity",
                pageSubcategory = "pairing",
            )
            // The screen name matches the funnel event's page name, so both events report the same
            // page fields.
            trackScreenDisplayUseCase.execute("password-prompt", bundle)
        }
    }

    fun setState(state: InstructionState) {
        _state.value = state
    }

    /**
     * For OnTrackOnboardingFunnelEvent, the machine type is read from the provider at call time,
     * not from the copy stored in state at init. Events with no matching branch fall to else and
     * do nothing.
     */
    fun handleEvents(event: InstructionEvent) {
        when (event) {
            is InstructionEvent.OnBack -> clearQRCodeUseCase.invoke()
            is InstructionEvent.OnTrackScreenEvent -> trackPasswordPromptScreen()
            is InstructionEvent.OnTrackOnboardingFunnelEvent -> trackOnboardingFunnel(ioTMachineTypeProvider.ioTMachineType)

            else -> null
        }
    }
}

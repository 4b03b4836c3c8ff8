/*
 * Backs the Bluetooth turn-on screen with Compose-observable state and analytics reporting. At
 * construction it fills the state with the flow type, a continue button labelled from string
 * resources, and the current machine type, while the Bluetooth flags keep their defaults. The
 * screen then sends TurnOnBTEvent values to handleEvents. Each of the three tracking events builds
 * a Bundle through AnalyticsUtils and passes it to either the screen-display use case or the event
 * tracking use case. State changes go only through setState, which swaps in a whole new
 * TurnOnBTState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt

import android.os.Bundle

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class TurnOnBTViewModel @Inject constructor(
    ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    stringProvider: StringProvider,
    getFlowTypeUseCase: GetFlowTypeUseCase
) : ViewModel() {

    /**
     * Compose snapshot state: composables that read state recompose whenever setState assigns a
     * new value.
     */
    private val stateHolder = mutableStateOf(TurnOnBTState())
    val state: TurnOnBTState
        get() = stateHolder.value

    /**
     * Kept so the funnel event reads the provider's machine type when the event is sent, rather
     * than the copy stored in state during init.
     */
    private val machineTypeProvider: IoTMachineTypeProvider = ioTMachineTypeProvider

    init {
        // Bluetooth flags keep their defaults; only flow, button and machine type are filled in
        setState(
            state.copy(
                flowType = getFlowTypeUseCase.execute(),
                continueButtonState = ButtonState(
                    text = stringProvider.getString(R.string.common_continue),
                    state = NNButtonState.DEFAULT,
                ),
                machineTypeProvider = ioTMachineTypeProvider.ioTMachineType
            )
        )
    }

    /**
     * Sends one screen-display call, whose screen name repeats the first and third bundle
     * arguments.
     */
    private fun trackBaristaTurnOnBluetoothScreen() {
       val trackingData =
            AnalyticsUtils.trackingBundle("barista-turn-on-bluetooth", "bluetooth-prerequisite", "barista-turn-on-bluetooth", "barista-recipes")
        trackScreenDisplayUseCase.execute(
            screenName = "barista-turn-on-bluetooth",
            parameters = trackingData
        )

    }

    private fun trackOnboardingFunnel(iotMachineType: IoTMachineType) {
        // This when has no else branch, so adding an IoTMachineType value stops compilation here
        // until it is mapped; for example, BaristaMachine yields "accessory" and VMiniMachine
        // yields "machine".
        val itemCategory = when (iotMachineType) {
            IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> "machine"
            IoTMachineType.BaristaMachine -> "accessory"
        }
        // The first bundle argument is left at its default
        val trackingData: Bundle =
            AnalyticsUtils.trackingBundle(
                pageType = "bluetooth-turn-on-prompt",
                pageCategory = "connectivity",
                pageSubcategory = "bluetooth"
            )
        // Funnel-specific keys are added on top of the shared page fields, on the same Bundle that
        // is passed below.
        trackingData.safePutString("step_name", "bluetooth turn on prompt")
        trackingData.safePutString("item_category_event", itemCategory)
        trackEventUseCase.execute(
            eventName = "machine_onboarding_funnel",
            parameters = trackingData
        )
    }

    /**
     * Sends one screen-display call for the standard prompt; its screen name repeats the first two
     * bundle arguments.
     */
    private fun trackTurnOnBluetoothScreen() {
        val trackingData =
            AnalyticsUtils.trackingBundle("bluetooth-turn-on-prompt", "bluetooth-turn-on-prompt", "connectivity", "bluetooth")
        trackScreenDisplayUseCase.execute(
            screenName = "bluetooth-turn-on-prompt",
            parameters = trackingData
        )
    }


    /**
     * The only writer of stateHolder. Callers pass a complete state, so fields they do not change
     * must be carried over with copy().
     */
    private fun setState(state: TurnOnBTState) {
        stateHolder.value = state
    }

    /**
     * Routes the tracking events to their analytics methods. The screen decides when to send them,
     * so every repeated send produces one more report.
     */
    fun handleEvents(event: TurnOnBTEvent) {
        when (event) {
            TurnOnBTEvent.OnTrackOnboardingTurnOnBTFunnelEvent -> {
                trackOnboardingFunnel(machineTypeProvider.ioTMachineType)
            }

            TurnOnBTEvent.OnTrackTurnOnBTScreenEvent -> {
                trackTurnOnBluetoothScreen()
            }

            TurnOnBTEvent.OnTrackBaristaRecipesTurnOnBTScreenEvent -> {
                trackBaristaTurnOnBluetoothScreen()
            }
            else -> {

            }
        }
    }

}

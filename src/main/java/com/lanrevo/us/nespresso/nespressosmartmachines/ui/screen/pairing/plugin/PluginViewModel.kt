/*
 * Backs the power-on prompt step of pairing by holding Compose-observable screen state and sending
 * analytics for it. On creation it copies the machine type from IoTMachineTypeProvider into the
 * state and starts a new analytics session id. The screen passes PluginEvent values to
 * handleEvents, which turns them into a screen-display report or a machine_onboarding_funnel
 * event. OnContinue and OnBack do nothing here. setState swaps in a whole new PluginState, which
 * makes Compose readers of state recompose.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.AnalyticsSessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PluginViewModel @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    analyticsSessionManager: AnalyticsSessionManager
) : ViewModel() {

    //Update the state of the view
    private val _state = mutableStateOf(PluginState())

    /**
     * Property initialisers and init blocks run in declaration order, so _state must stay above
     * this block or it would still be null when setState runs. The state getter has no backing
     * field, so its later position does no harm.
     */
    init {
        val machineType = ioTMachineTypeProvider.ioTMachineType
        setState(state.copy(machineTypeProvider = machineType))
        analyticsSessionManager.generateSessionId()
    }

    private fun trackPowerOnFunnel(iotMachineType: IoTMachineType) {
        // This when has no else branch, so adding a machine type forces a category choice here.
        // For example, VMiniMachine gives "machine" and BaristaMachine gives "accessory".
        val itemCategory = when (iotMachineType) {
            IoTMachineType.VMiniMachine,
            IoTMachineType.VertuoNextMachine -> "machine"

            IoTMachineType.BaristaMachine -> "accessory"
        }
        val bundle =
            AnalyticsUtils.trackingBundle(
                pageName = "power-on-prompt",
                pageCategory = "connectivity",
                pageSubcategory = "pairing"
            )
        bundle.safePutString("step_name",
            "power on prompt"
        )
        bundle.safePutString("item_category_event",
            itemCategory
        )

        trackEventUseCase.execute("machine_onboarding_funnel", bundle)
    }

    fun trackPowerOnPromptScreen() {
        val bundle =
            AnalyticsUtils.trackingBundle(
                screenName = "power-on-prompt",
                pageName = "power-on-prompt",
                pageCategory = "connectivity",
                pageSubcategory = "pairing"
            )
        trackScreenDisplayUseCase.execute("power-on-prompt", bundle)
    }

    val state: PluginState
        get() {
            return _state.value
        }

    fun setState(state: PluginState) {
        _state.value = state
    }

    fun handleEvents(event: PluginEvent) {
        when (event) {
            PluginEvent.OnTrackScreenEvent -> {
                trackPowerOnPromptScreen()
            }

            PluginEvent.OnTrackOnboardingFunnelEvent -> {
                // Reads the provider at event time rather than using the type cached in state
                // during init.
                trackPowerOnFunnel(ioTMachineTypeProvider.ioTMachineType)
            }

            else -> {}
        }
    }
}

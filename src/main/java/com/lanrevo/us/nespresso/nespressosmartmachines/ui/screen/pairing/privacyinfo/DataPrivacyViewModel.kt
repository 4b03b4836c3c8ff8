/*
 * Backs the data privacy confirmation step of pairing with Compose-observable state and analytics.
 * On creation it copies the machine type from IoTMachineTypeProvider into the state once. Screen
 * events reach handleEvents, which sends either a screen-display report or a
 * machine_onboarding_funnel event, each built from an AnalyticsUtils tracking bundle. Both use the
 * connectivity category and pairing subcategory. State is only replaced whole through setState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DataPrivacyViewModel @Inject constructor(
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    ioTMachineTypeProvider: IoTMachineTypeProvider
) : ViewModel() {

    //Update the state of the view
    private val _state = mutableStateOf(DataPrivacyState())

    /**
     * Depends on _state being declared above this block. The machine type is copied once here and
     * is not refreshed later.
     */
    init {
        val ioTMachineType = ioTMachineTypeProvider.ioTMachineType
        setState(state.copy(ioTMachineType = ioTMachineType))
    }

    val state: DataPrivacyState
        get() {
            return _state.value
        }

    fun setState(state: DataPrivacyState) {
        _state.value = state
    }

    /**
     * Builds the funnel bundle with page fields plus step_name only. Unlike the screen report it
     * has no screenName, and no item category is added.
     */
    private fun trackConfirmationFunnel() {

        val bundle =
            AnalyticsUtils.trackingBundle(
                pageCategory = "connectivity",
                pageName = "data-privacy-info-confirmation",
                pageSubcategory = "pairing"
            )
        bundle.safePutString("step_name",
            "data privacy info confirmation"
        )

        trackEventUseCase.execute("machine_onboarding_funnel", bundle)
    }

    fun trackDataPrivacyScreen() {
        val bundle =
            AnalyticsUtils.trackingBundle(
                screenName = "data-privacy-info-confirmation",
                pageCategory = "connectivity",
                pageName = "data-privacy-info-confirmation",
                pageSubcategory = "pairing"
            )
        trackScreenDisplayUseCase.execute("data-privacy-info-confirmation", bundle)
    }

    /**
     * Only the two tracking events reach code here; every other DataPrivacyEvent falls into the
     * empty else branch.
     */
    fun handleEvents(event: DataPrivacyEvent) {
        when (event) {
            DataPrivacyEvent.OnTrackOnboardingFunnelEvent -> {
                trackConfirmationFunnel()
            }
            DataPrivacyEvent.OnTrackScreenEvent -> {
                trackDataPrivacyScreen()
            }
            else -> {
                //Do nothing
            }
        }
    }
}

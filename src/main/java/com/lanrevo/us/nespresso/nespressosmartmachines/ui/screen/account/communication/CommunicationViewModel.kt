/*
 * Keeps the communication-preferences screen state in Compose state and turns screen events into
 * either a state change or an analytics call. Toggling push notifications only replaces the
 * in-memory flag and sends nothing. Leaving the screen sends one preference event built from
 * whatever flag value the state holds at that moment. A separate event records the screen display.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication

import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CommunicationViewModel @Inject constructor(
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase
) : ViewModel() {

    /**
     * Backed by mutableStateOf, so composables that read state recompose when updateState swaps in
     * a new value. Outside code can only read it through the state getter.
     */
    private val stateHolder: MutableState<CommunicationState> = mutableStateOf(CommunicationState())
    val state: CommunicationState get() = stateHolder.value

    private fun updateState(state: CommunicationState) {
        stateHolder.value = state
    }

    /**
     * Toggles are not tracked one by one. If the user switches push on and then off before going
     * back, OnBack reports only "push notification disabled".
     */
    fun handleEvents(event: CommunicationEvent) {
        when (event) {
            CommunicationEvent.OnTrackCommunicationPreferencesScreenEvent -> trackScreenDisplay()
            is CommunicationEvent.OnPushNotificationsToggle -> updateState(
                state.copy(
                    pushNotificationsEnabled = event.isToggled
                )
            )

            CommunicationEvent.OnBack -> trackPreferenceChange()
        }
    }

    private fun trackScreenDisplay() {
        // The same screenName is passed as the first two bundle arguments and also as the event
        // name for the display use case.
        val screenName = "account-communication-preferences"
        val bundle: Bundle = AnalyticsUtils.trackingBundle(
            screenName,
            screenName,
            "account"
        )
        trackScreenDisplayUseCase.execute(screenName, bundle)
    }

    private fun trackPreferenceChange() {
        val eventName = "profile_interaction"
        val actionType = "communications"
        // The settings_type value is read from the current state when this runs, not from the
        // toggle event itself.
        val settingTypeParam =
            if (state.pushNotificationsEnabled) "push notification enabled"
            else "push notification disabled"
        val bundle: Bundle = AnalyticsUtils.trackingBundle(
            pageName = "account-communication-preferences",
            pageType = "account"
        )
        // Both extra parameters are added to the bundle after trackingBundle builds the page
        // fields and before the event is sent.
        with(AnalyticsUtils) { bundle.safePutString("action_type", actionType) }
        with(AnalyticsUtils) { bundle.safePutString("settings_type", settingTypeParam) }
        trackEventUseCase.execute(eventName, bundle)
    }

}

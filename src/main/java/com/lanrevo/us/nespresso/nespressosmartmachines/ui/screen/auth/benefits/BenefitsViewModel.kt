/*
 * Holds the benefits screen's UI state in Compose mutable state and turns screen events into
 * use-case and session calls. At construction it seeds currentCountry from the store location in
 * the initial options. Continue hides the benefits and then notifies the session manager. The
 * consent banner is shown inside viewModelScope. Location-language display and screen tracking are
 * handled by updating state or calling the tracking use case.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.benefits

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.benefits.HideBenefitsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.cookie.ShowConsentBannerUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class BenefitsViewModel @Inject constructor(
    getInitialOptionsUseCase: GetInitialOptionsUseCase,
    private val showConsentBanner: ShowConsentBannerUseCase,
    private val sessionManager: SessionManager,
    private val hideBenefitsUseCase: HideBenefitsUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase
) : ViewModel() {

    /**
     * Backed by Compose state, so composables that read state recompose whenever setState replaces
     * the whole BenefitsState.
     */
    private val stateHolder = mutableStateOf(BenefitsState())
    val state: BenefitsState get() = stateHolder.value

    init {
        val store = getInitialOptionsUseCase.execute().store
        // A null store, or one with a null location, leaves currentCountry as an empty string.
        setState(state.copy(currentCountry = store?.location ?: ""))
    }

    fun trackWhatsNewScreen() {
        // The screen name "whats-new" is also the first argument to execute, so the event name and
        // the bundle stay in sync.
        val params = AnalyticsUtils.trackingBundle("whats-new", "whats-new", "connectivity", "home")
        trackScreenDisplayUseCase.execute("whats-new", params)
    }

    fun setState(state: BenefitsState) {
        stateHolder.value = state
    }

    fun handleEvents(event: BenefitsEvent) {
        when (event) {
            BenefitsEvent.OnContinue -> {
                // Benefits are hidden before the session manager is told to continue, and that
                // order is kept.
                hideBenefitsUseCase.invoke()
                sessionManager.onBenefitsContinue()
            }

            is BenefitsEvent.OnShowConsentBanner -> {
                // Launched in viewModelScope, so the banner call is cancelled if the ViewModel is
                // cleared first.
                viewModelScope.launch {
                    event.activity.let {
                        showConsentBanner.invoke(it)
                    }
                }
            }

            // Only sets the flag to true; nothing in this class sets it back to false.
            BenefitsEvent.OnShowLocationLanguage -> setState(state.copy(isLocationLanguageShowing = true))

            is BenefitsEvent.OnTrackScreenEvent -> {
                trackWhatsNewScreen()
            }
        }
    }
}

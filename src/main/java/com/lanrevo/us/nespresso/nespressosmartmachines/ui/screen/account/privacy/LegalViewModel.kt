/*
 * Holds the legal screen's Compose state and turns UI events into actions. On creation it reads
 * the region, gets the legal document types for that region, maps each type to titles and URLs
 * from string resources, and starts the consent initializer in the ViewModel scope. The UI reads
 * state and sends LegalEvent values to handleEvents. Privacy-choice and link events run only when
 * the network check passes; otherwise they raise the lost-connectivity alert, which the dismiss
 * event clears.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.OneTrustInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetLegalsTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.cookie.ShowPreferenceCenterUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetEnvironmentLocationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.LinkUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToExternalBrowser
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@Suppress("TooManyFunctions")
@HiltViewModel
class LegalViewModel @Inject constructor(
    private val showPreferenceCenterUseCase: ShowPreferenceCenterUseCase,
    private val networkConnectionUseCase: GetNetworkConnectionUseCase,
    private val stringProvider: StringProvider,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    getEnvironmentLocationUseCase: GetEnvironmentLocationUseCase,
    getLegalsTypeUseCase: GetLegalsTypeUseCase,
    oneTrustInitializer: OneTrustInitializer,
) : ViewModel() {

    /**
     * Backed by Compose MutableState, so composables that read state recompose whenever
     * updateState replaces the value.
     */
    private val stateHolder: MutableState<LegalState> =
        mutableStateOf(LegalState())
    val state: LegalState get() = stateHolder.value
    /**
     * Only runIfConnected reads this, and it refreshes the value on every guarded event.
     */
    private var isConnected = true

    init {
        // Lowercased so the "us" comparison in buildLegalUrls matches however the environment
        // reports the region.
        val currentRegion = getEnvironmentLocationUseCase.execute().lowercase()
        val legalsList = getLegalsTypeUseCase(currentRegion)
        val legalUrlList = buildLegalUrls(currentRegion, legalsList)
        updateState(state.copy(legalList = legalUrlList))

        // Runs asynchronously, so the legal list is already in state before initialization
        // finishes.
        viewModelScope.launch {
            oneTrustInitializer()
        }
    }

    private fun handlePrivacyChoices(event: LegalEvent) {
        (event as LegalEvent.OnPrivacyChoices).activity.showPreferenceCenterBanner()
    }

    private fun openLegalUrl(event: LegalEvent) {
        with(event as LegalEvent.OnUrlClick) {
            context.redirectToExternalBrowser(privacyURL.url)
        }
    }

    /**
     * Checks connectivity at call time rather than trusting an earlier result. For example, when
     * offline, a link tap only sets showLostConnectivityAlert to true and opens nothing.
     */
    private fun runIfConnected(action: () -> Unit) {
        isConnected = networkConnectionUseCase.isNetworkConnected()
        if (isConnected) {
            action()
        } else {
            updateState(state.copy(showLostConnectivityAlert = true))
        }
    }

    /**
     * Produces one entry per legal type, in input order. A type for which LinkUtils lacks either a
     * title or a URL key becomes a default LegalURL rather than being dropped.
     */
    private fun buildLegalUrls(currentRegion: String, legalsList: List<String>): List<LegalURL> =
        legalsList.map {
            val legalTitle = LinkUtils.getLegalTitle(it)
            val legalUrlKey = LinkUtils.getLegalUrl(it)
            val legalUrl = if (legalTitle != null && legalUrlKey != null) {
                LegalURL(
                    type = it,
                    listTitle = stringProvider.getString(legalTitle),
                    url = stringProvider.getString(legalUrlKey),
                    screenTitle = stringProvider.getString(legalTitle),
                    showCCPA = it == "privacyChoices" && currentRegion == "us"
                )
            } else {
                LegalURL()
            }
            legalUrl
        }

    private fun trackLegalScreen() {
        // The same fixed name is used for the event, screen and page, and is sent only when the UI
        // issues OnTrackLegalScreenEvent.
        val trackEventName: String = "account-legal-home"
        val event: Bundle = AnalyticsUtils.trackingBundle(
            screenName = "account-legal-home",
            pageName = "account-legal-home",
            pageType = "account"
        )
        trackScreenDisplayUseCase.execute(
            screenName = trackEventName,
            parameters = event
        )
    }

    private fun updateState(state: LegalState) {
        this.stateHolder.value = state
    }

    /**
     * Declared on the activity so the use case receives it; launching in viewModelScope cancels
     * the call if the ViewModel is cleared.
     */
    private fun AppCompatActivity.showPreferenceCenterBanner() {
        viewModelScope.launch {
            showPreferenceCenterUseCase(this@showPreferenceCenterBanner)
        }
    }

    fun handleEvents(event: LegalEvent) {
        when (event) {
            // Back needs no ViewModel work.
            LegalEvent.OnBack -> {}
            is LegalEvent.OnPrivacyChoices -> runIfConnected { handlePrivacyChoices(event) }
            is LegalEvent.OnUrlClick -> runIfConnected { openLegalUrl(event) }
            LegalEvent.OnTrackLegalScreenEvent -> trackLegalScreen()
            LegalEvent.OnLostConnectivityAlertDismiss -> updateState(
                state.copy(
                    showLostConnectivityAlert = false
                )
            )
        }
    }
}

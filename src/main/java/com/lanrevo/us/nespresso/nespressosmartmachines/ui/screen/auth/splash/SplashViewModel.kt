/*
 * Exposes SplashState for the splash composable and sends a splash screen-display analytics event
 * once the session's unauthenticated initializers report completion. The state lives in Compose
 * snapshot state, so reading state during composition subscribes to its changes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.splash

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    sessionManager: SessionManager,
) : ViewModel() {

    private val stateHolder = mutableStateOf(SplashState())
    val state: SplashState get() = stateHolder.value

    init {
        // Collection is tied to viewModelScope and stops when the ViewModel is cleared; each true
        // emission sends another tracking event, and false emissions are ignored.
        sessionManager.unAuthenticatedInitializersCompleted
            .onEach {
                if (it) {
                    trackSplashDisplay()
                }
            }
            .launchIn(viewModelScope)
    }

    fun trackSplashDisplay() {
        val data = AnalyticsUtils.trackingBundle(
            "splash",
            "splash",
            "connectivity",
            "home",
        )
        // The bundle is built from fixed strings and sent under the screen name splash.
        trackScreenDisplayUseCase.execute("splash", data)
    }

}

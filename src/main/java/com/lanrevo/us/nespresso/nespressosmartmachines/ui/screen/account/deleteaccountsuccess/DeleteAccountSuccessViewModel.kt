/*
 * Holds the delete-account success screen's Compose state and sends a screen-view analytics event
 * when the screen asks. The screen passes its events to handleEvents, where only the tracking
 * event does any work. The state keeps its defaults because nothing in this class assigns it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class DeleteAccountSuccessViewModel @Inject constructor(
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase
) : ViewModel() {

    /**
     * Compose state, so composables that read it recompose when it is replaced; only this class
     * can replace it.
     */
    var state by mutableStateOf(DeleteAccountSuccessState())
        private set

    fun trackAccountDeleteReceived() {
        val bundle =
            AnalyticsUtils.trackingBundle("account-delete-received", "account-delete-received", "account")
        trackScreenDisplayUseCase.execute("account-delete-received", bundle)
    }


    fun handleEvents(event: DeleteAccountSuccessEvent) {
        when (event) {
            DeleteAccountSuccessEvent.OnTrackDeleteAccountSuccessScreenEvent -> {
                trackAccountDeleteReceived()
            }
            // OnDone and OnExit leave the screen: the profile graph handles them.
            else -> Unit
        }
    }
}

/*
 * Runs the e-commerce app promotion screen: handleEvents takes each screen event and either logs a
 * screen view, clears the connectivity alert, or opens the boutique app link. The connection is
 * checked when the link is clicked. If offline, the state flag raises an alert instead, and the
 * dismiss event lowers it again. State is Compose state that changes only through updateState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToNespressoBoutique

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class EcommerceAppPromotionViewModel @Inject constructor(
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase
) : ViewModel() {

    var state by mutableStateOf(EcommerceAppPromotionState())
        private set
    /**
     * Result of the latest connectivity check; it is only read right after being set in the click
     * branch.
     */
    private var networkConnected = true

    fun trackEcommerceAppPromotion() {
        val bundle =
            AnalyticsUtils.trackingBundle("account-ecom-promo", "account-ecom-promo", "account")
        trackScreenDisplayUseCase.execute("account-ecom-promo", bundle)
    }

    /**
     * Replaces the whole state, so callers build it with copy to keep the other fields.
     */
    fun updateState(state: EcommerceAppPromotionState) {
        this.state = state
    }

    fun handleEvents(event: EcommerceAppPromotionEvent) {
        when (event) {
            // Does nothing here, but is listed so the when covers every subclass without an else.
            EcommerceAppPromotionEvent.OnBack -> {

            }

            EcommerceAppPromotionEvent.OnTrackEcommerceAppPromotionScreenEvent -> {
                trackEcommerceAppPromotion()
            }

            EcommerceAppPromotionEvent.OnLostConnectivityAlertDismiss -> {
                updateState(
                    state.copy(
                        showLostConnectivityAlert = false
                    )
                )
            }

            is EcommerceAppPromotionEvent.OnGetNespressoBoutiqueAppClick -> {
                // Checked again on every click, so once the connection returns the next click
                // opens the link.
                networkConnected = getNetworkConnectionUseCase.isNetworkConnected()
                if (networkConnected) {
                    event.context.redirectToNespressoBoutique(event.appLink)
                } else {
                    updateState(
                        state.copy(
                            showLostConnectivityAlert = true
                        )
                    )
                }
            }
        }
    }
}

/*
 * Holds the addresses screen state and reports screen views to analytics. On creation it collects
 * the delivery-address flow for the ViewModel's lifetime and copies each emitted address into a
 * private MutableStateFlow, which the UI reads as state. Screen actions come in through
 * handleEvents, which sends the tracking event on to trackScreenDisplay.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.userdata.GetDeliveryAddressesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

@HiltViewModel
class AddressesViewModel @Inject constructor(
    getDeliveryAddressesUseCase: GetDeliveryAddressesUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase
) : ViewModel() {

    private val mutableState = MutableStateFlow(AddressesState())

    val state: StateFlow<AddressesState> = mutableState.asStateFlow()

    /**
     * Collection starts at construction and is cancelled when viewModelScope is cleared. update
     * swaps in a copy atomically, so only addressItem changes.
     */
    init {
        getDeliveryAddressesUseCase()
            .onEach { address ->
                mutableState.update { it.copy(addressItem = address) }
            }
            .launchIn(viewModelScope)
    }

    fun trackScreenDisplay() {
        val bundle = AnalyticsUtils.trackingBundle(
            "account-addresses",
            "account-addresses",
            "account"
        )
        // The screen name logged here is the same string as the first bundle argument.
        trackScreenDisplayUseCase.execute(
            "account-addresses",
            bundle
        )
    }

    fun handleEvents(event: AddressesEvent) {
        when (event) {
            // Back updates no state and logs nothing.
            AddressesEvent.OnBack -> {}
            AddressesEvent.OnTrackAddressScreenEvent -> trackScreenDisplay()
        }
    }
}

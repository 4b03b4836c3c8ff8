/*
 * Does the signed-in shell's side work and keeps no state. When the first machine load finishes
 * with data, it calls SetVertuoUpCleaningCount if any machine is a Vertuo Up. It also turns
 * bottom-bar taps into menu analytics events. Navigation itself happens in the bar.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.SetVertuoUpCleaningCount
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The signed-in shell. Counts the sessions of a user who owns a Vertuo Up (the support tab offers
 * the cleaning reminder from the fifth on) and tracks the tab taps.
 */
@HiltViewModel
class BottomBarViewModel @Inject constructor(
    private val trackEventUseCase: TrackEventUseCase,
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val setVertuoUpCleaningCount: SetVertuoUpCleaningCount,
) : ViewModel() {

    init {
        viewModelScope.launch {
            // The first finished load of the session decides; later reloads are not counted.
            val machines = loadUserMachinesUseCase.userMachinesFlow.first { !it.isLoading && it.data != null }.data
            // An empty list counts nothing, and one Vertuo Up among several machines is enough to
            // count the session.
            if (machines.orEmpty().any { it.isVertuoUpType() }) {
                setVertuoUpCleaningCount()
            }
        }
    }

    /**
     * The tap's index goes out as text and its name in lower case, with the menu as the click
     * location. For example, index 1 and name Recipes send "1" and "recipes".
     */
    fun handleEvents(event: BottomBarEvent) {
        when (event) {
            is BottomBarEvent.OnTrackNavigationScreenFunnelEvent -> trackEventUseCase.execute(
                AnalyticsUtils.MENU_INTERACTION,
                bundleOf(
                    AnalyticsUtils.MENU_ITEM_NUMBER to event.index.toString(),
                    AnalyticsUtils.MENU_ITEM_NAME to event.name.lowercase(),
                    AnalyticsUtils.CLICK_LOCATION to AnalyticsUtils.CLICK_MENU,
                )
            )
            // The bar navigates itself; nothing else to do for the tab that opens.
            is BottomBarEvent.OnNavigate -> Unit
        }
    }
}

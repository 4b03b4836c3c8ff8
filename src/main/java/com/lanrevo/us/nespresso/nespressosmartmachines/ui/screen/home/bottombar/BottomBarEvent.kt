/*
 * Bottom bar events: navigating to a route, or tracking a funnel screen by index and name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar

sealed class BottomBarEvent {
    data class OnNavigate(val route: String) : BottomBarEvent()
    data class OnTrackNavigationScreenFunnelEvent(val index: Int, val name: String) : BottomBarEvent()
}

/*
 * One destination so far, whose route is taken from Screen.HOME.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

/**
 * The destinations the bottom bar opens, by route.
 */
sealed class BottomBarScreen(val route: String) {
    data object HomeScreen : BottomBarScreen(Screen.HOME.route)
}

/*
 * Small navigation helpers for the graphs: a plain back step, a view model tied to the parent
 * graph's back-stack entry so sibling screens share one instance, and a builder for nullable
 * string arguments.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavType

/** Saved-state key: false tells the screen returned to not to start a machine connection on its own. */
const val SHOULD_TRY_AUTO_CONNECT = "SHOULD_TRY_AUTO_CONNECT"

/** Leaves the current screen; does nothing when nothing is left to pop. */
fun NavController.navigateBack() {
    popBackStack()
}

/**
 * The view model of this entry's parent graph, shared by every screen of that graph; an entry
 * outside a nested graph gets its own.
 */
@Composable
inline fun <reified T : ViewModel> NavBackStackEntry.sharedViewModel(navController: NavController): T {
    val graphRoute = destination.parent?.route ?: return hiltViewModel()
    // Looked up once per entry. getBackStackEntry throws if the graph is not on the back stack;
    // the graph entry outlives this child, so the view model survives moves between siblings.
    val parentEntry = remember(this) { navController.getBackStackEntry(graphRoute) }
    return hiltViewModel(parentEntry)
}

/** An optional string argument: absent reads as null. */
fun NavArgumentBuilder.configureOptionalStringArgument() {
    type = NavType.StringType
    nullable = true
    defaultValue = null
}

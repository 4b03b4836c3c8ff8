/*
 * Lets callers navigate by route only when that route exists in the graph, and otherwise skips the
 * call silently.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder

fun NavController.hasRoute(route: String): Boolean {
    // Any exception from the lookup, such as when no graph has been set, counts as no route.
    return try {
        graph.findNode(route) != null
    } catch (e: Exception) {
        false
    }
}
fun NavController.safeNavigate(
    route: String, builder: NavOptionsBuilder.() -> Unit = {}
) {
    val currentDes = currentDestination
    if (currentDes != null && hasRoute(route)) {
        navigate(route, builder)
    }
}

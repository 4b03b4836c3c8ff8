/*
 * Keeps one NavController per screen id and copies the route of each destination change, from any
 * of them, into currentRoute. Other threads read that field without locking.
 */
package com.raltevo.android.tools.navigation;

import androidx.navigation.NavController;

import java.util.HashMap;
import java.util.Map;

/** Follows the destinations of the navigation controllers it is given, one per screen id. */
public class NavigationTracker {
    public final Map<Integer, NavController> controllers = new HashMap<>();
    public volatile String currentRoute;

    /** @return true when {@code controller} is a NavController not yet followed under {@code id} */
    public synchronized boolean initListener(Object controller, int id) {
        // The same controller under the same id is refused, so it never gets a second listener. A
        // different controller under a known id replaces the map entry, while the earlier one
        // keeps its listener.
        if (!(controller instanceof NavController) || controllers.get(id) == controller) {
            return false;
        }
        NavController navController = (NavController) controller;
        controllers.put(id, navController);
        navController.addOnDestinationChangedListener((c, destination, arguments) -> currentRoute = destination.getRoute());
        return true;
    }
}

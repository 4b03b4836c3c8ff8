/*
 * Each entry pairs a nested graph with the route string used to build it and to look it up on the
 * back stack.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

/**
 * Routes of the nested navigation graphs. The home graph's route is the key under which the home
 * screens share their view models ("graph_home").
 */
enum class Graph(val route: String) {
    HOME("graph_home"),
}

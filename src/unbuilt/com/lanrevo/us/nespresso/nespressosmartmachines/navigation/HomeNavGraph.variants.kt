// Left out of the build: the variants of the home graph's destination table that the merged
// navigation/HomeNavGraph.kt (and its parts HomeNavGraphMachineCare/Settings/CoffeeVolume.kt) holds
// in fuller form: homeNavGraph nesting the graph under Graph.HOME, homeNavGraph(homeNavController),
// settingsRoutes and the routes under the Home.* names. Their composable bodies stand in the merged
// file; these are the copies of their tables.
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsRemoveMachineDoneScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

/**
 * Nests the two remove-machine result screens in a navigation block routed at Graph.HOME, starting
 * at the bottom bar home screen.
 */
fun NavGraphBuilder.homeNavGraph(
    navController: NavHostController,
    oobeNavController: NavHostController,
    mainNavController: NavHostController,
) {

    navigation(
        route = Graph.HOME,
        startDestination = BottomBarScreen.HomeScreen.route
    ) {
        composable(
            route = Screen.REMOVE_MACHINE_FAILURE.route
        ) {
            // Shares the settings view model of the home graph while its entry is on the back stack
            val parentEntry = remember(navController.currentBackStackEntry) {
                // getBackStackEntry throws when no entry with that route is on the back stack;
                // runCatching turns that into null so the screen falls back to its own view model.
                runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
            }
            // With no home graph entry, this screen gets a separate SettingsViewModel whose state
            // is not shared with the settings screens.
            val model: SettingsViewModel =
                if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
            // Failure events go to handleSettingsFailureEvent with the resolved model. Its retry
            // branch reads the reset statuses from whichever SettingsViewModel instance was chosen
            // above.
            SettingsFailureScreen(
                state = model.state,
                onEvent = {
                    handleSettingsFailureEvent(it, navController, model)
                }
            )
        }
        composable(
            route = Screen.REMOVE_MACHINE_DONE.route
        ) {
            // Shares the settings view model of the home graph while its entry is on the back stack
            val parentEntry = remember(navController.currentBackStackEntry) {
                runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
            }
            val model: SettingsViewModel =
                if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
            // Only OnDone navigates, by replacing the back stack with a fresh "graph_home"; every
            // other event just reaches the model.
            SettingsRemoveMachineDoneScreen(
                state = model.state,
                onEvent = {
                    handleSettingsDoneEvent(it, navController, model)
                }
            )
        }
    }
}
// Each screen shares the view model of the "graph_home" back stack entry when that entry exists.
fun NavGraphBuilder.homeNavGraph(
    homeNavController: NavHostController
) {
    composable(
        route = Screen.HOME_GENERIC_ERROR.route
    ) {
        // Keyed on the current back stack entry, so the parent lookup is redone whenever
        // navigation changes the top entry, not on every recomposition.
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            // getBackStackEntry throws when "graph_home" is not on the back stack; runCatching
            // turns that into null so the screen still opens.
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        // With the parent entry, all home screens share one HomeViewModel; without it, the view
        // model is scoped to this destination only and its state is not shared.
        val viewModel: HomeViewModel = parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        val state = viewModel.state
        // Error screen events go to handleHomeErrorScreen with the same controller and the view
        // model resolved above.
        HomeErrorScreen(state) { event ->
            handleHomeErrorScreen(event, homeNavController, viewModel)
        }
    }
    // This destination uses the same parent lookup and fallback as the error screen, but routes
    // its events through onHomeEvent.
    composable(
        route = Screen.HOME_ALL_MACHINES.route
    ) {
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel: HomeViewModel = parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        val state = viewModel.state
        HomeAllMachinesScreen(state) { event ->
            onHomeEvent(event, homeNavController, viewModel)
        }
    }
    composable(
        route = Screen.MACHINE_CARE.route
    ) {
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        // Same fallback rule as above: shared through "graph_home" when present, otherwise private
        // to this destination.
        val viewModel: MachineCareViewModel =
            parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        // Option events go to handleMachineCareOptionEvent with the MachineCareViewModel resolved
        // above, so state shared through "graph_home" reaches those handlers too.
        MachineCareOptionScreen(
            state = viewModel.state,
            onEvent = { event ->
                handleMachineCareOptionEvent(event, homeNavController, viewModel)
            }
        )
    }
    // This destination shares SettingsViewModel through the same "graph_home" lookup as the
    // machine care and home screens above.
    composable(
        Screen.SETTINGS_DEVICE_NAME.route
    ) {
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel: SettingsViewModel =
            parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        val state = viewModel.state
        // Device name events go to handleSettingsEvent, where OnUpdateDeviceNameSuccess stops
        // machine polling and pops back to home.
        SettingsDeviceNameScreen(state) { event ->
            handleSettingsEvent(event, homeNavController, viewModel)
        }
    }
}

// Routes and event handlers for the home screens: settings, cup sizes, coffee volume
// and machine care, mapping their events to navigation.
internal fun NavGraphBuilder.settingsRoutes(navController: NavHostController) {
    // The entry parameter is named here because this route reads and then clears the permissions
    // flag from its own saved state handle.
    composable(
        route = Screen.SETTINGS_REMOVE_MACHINE.route,
    ) { navBackStackEntry ->
        // The settings view model is shared through the home graph entry when it is on the back stack
        val graphEntry = remember(navController.currentBackStackEntry) {
            // getBackStackEntry throws when "graph_home" is not on the back stack; runCatching
            // turns that into null so the screen falls back to its own entry.
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel = if (graphEntry != null) {
            hiltViewModel<SettingsViewModel>(graphEntry)
        } else {
            // Without the graph entry the view model is scoped to this destination alone and
            // shares no state with other settings screens.
            hiltViewModel<SettingsViewModel>()
        }
        val shouldExecuteLatestPermissionsUpdate = navBackStackEntry.savedStateHandle.get<Boolean>(
            "TRIGGER_PERMISSIONS_UPDATE"
        ) ?: false
        // The flag is read once and then cleared, so a recomposition or a return to this entry
        // does not trigger the permissions update a second time.
        navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")

        // The flag value captured before the removal is the one passed to the screen, so this
        // composition still sees true once even though the key is gone.
        SettingsRemoveMachineScreen(
            triggerPermissionsUpdate = shouldExecuteLatestPermissionsUpdate,
            state = viewModel.state,
            onEvent = { onSettingsEvent(navController, viewModel, it) }
        )
    }

    // Unlike the remove machine route, this one reads no saved state flag from its entry.
    composable(
        route = Screen.SETTINGS_UPDATE_AVAILABLE.route,
    ) {
        // The settings view model is shared through the home graph entry when it is on the back stack
        val graphEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel = if (graphEntry != null) {
            hiltViewModel<SettingsViewModel>(graphEntry)
        } else {
            hiltViewModel<SettingsViewModel>()
        }

        // Its events go to handleSettingsUpdateStateEvent together with the view model resolved
        // above.
        SettingsUpdateAvailableScreen(
            state = viewModel.state,
            onEvent = { handleSettingsUpdateStateEvent(it, navController, viewModel) }
        )
    }
}

/**
 * The parent lookup uses HOME_ROUTE_GRAPH rather than the literal "graph_home", so sharing works
 * only when that constant matches the route of the graph entry.
 */
fun NavGraphBuilder.coffeeVolumeFailureRoute(
    navController: NavHostController,
) {
    composable(
        route = Home.HOME_COFFEE_VOLUME_FAIL.route
    ) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            // getBackStackEntry throws when no entry has this route; runCatching turns that into
            // null so the screen still opens outside the home graph.
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val coffeeVolumeViewModel: CoffeeVolumeViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // Failure events go to handleCupSizeFailureEvent. It gets the same CoffeeVolumeViewModel
        // instance as the list route whenever both find the parent entry.
        CoffeeVolumeFailureScreen(coffeeVolumeViewModel.state) { event ->
            handleCupSizeFailureEvent(event, navController, coffeeVolumeViewModel)
        }
    }
}

fun NavGraphBuilder.coffeeVolumeListRoute(
    navController: NavHostController,
) {
    composable(route = Home.HOME_COFFEE_VOLUME_LIST.route) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val coffeeVolumeViewModel: CoffeeVolumeViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // List events go to handleCupSizeEvent with the view model resolved above.
        CoffeeVolumeListScreen(coffeeVolumeViewModel.state) { event ->
            handleCupSizeEvent(event, navController, coffeeVolumeViewModel)
        }
    }
}

/**
 * Both water test routes resolve MachineCareViewModel in the same way and send their events to
 * handleMachineCareEvent.
 */
fun NavGraphBuilder.machineCareMissingWaterTestRoute(
    navController: NavHostController,
) {
    composable(route = Home.HOME_MACHINE_CARE_WATER_TEST_MISSING.route) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val machineCareViewModel: MachineCareViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // When both find the parent entry, the missing-test screen and the water test screen read
        // the same machine care state.
        MachineCareWaterHardnessTestMissingScreen(machineCareViewModel.state) { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    }
}

fun NavGraphBuilder.machineCareWaterTestRoute(
    navController: NavHostController,
) {
    composable(
        route = Home.HOME_MACHINE_CARE_WATER_TEST.route
    ) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val machineCareViewModel: MachineCareViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // When there is no parent entry, this screen's state belongs only to this destination and
        // is not seen by the missing-test screen.
        MachineCareWaterHardnessTestWaterScreen(machineCareViewModel.state) { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    }
}

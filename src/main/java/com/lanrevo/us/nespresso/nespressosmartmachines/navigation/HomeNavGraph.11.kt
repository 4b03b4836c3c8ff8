package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeAllMachinesScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareOptionScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsDeviceNameScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu
import timber.log.Timber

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
        HomeErrorScreen(state) { event ->
            handleHomeErrorScreen(event, homeNavController, viewModel)
        }
    }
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
        MachineCareOptionScreen(
            state = viewModel.state,
            onEvent = { event ->
                handleMachineCareNavigation2(event, homeNavController, viewModel)
            }
        )
    }
    composable(
        Screen.SETTINGS_DEVICE_NAME.route
    ) {
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel: SettingsViewModel =
            parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        val state = viewModel.state
        SettingsDeviceNameScreen(state) { event ->
            handleSettingsEvent(event, homeNavController, viewModel)
        }
    }
}

fun handleSettingsUpdateEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
    fromHome: Boolean
) {
    when (event) {
        SettingsEvent.OnBack -> {
            // The view model handles OnBack before the screen is left.
            viewModel.handleEvents(event)
            navigateBack(homeNavController)
        }
        is SettingsEvent.OnUpdateCheckFinished -> navigateToSettingsUpdateAvailable(homeNavController)
        is SettingsEvent.OnUpdateError -> {
            viewModel.handleEvents(event)
            // The failure screen gets the update route with the flag appended, e.g. fromHome =
            // true gives "<update route>/true", so it can return to the same update flow.
            navigateToSettingsFailure(homeNavController, "${Screen.SETTINGS_UPDATE.route}/$fromHome")
        }
        // The view model is not told here either; the flow always ends at the home route
        // regardless of fromHome.
        SettingsEvent.OnUpdateCompleted -> {
            navigateToUpdateCompleted(homeNavController, Screen.HOME.route)
        }
        else -> {
            viewModel.handleEvents(event)
        }
    }
}

fun navigateToHomeGenericError(navController: NavController) {
    navController.navigate(Screen.HOME_GENERIC_ERROR.route)
}

fun handleStepActionButton(
    event: MachineCareEvent.OnStepActionButton,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    // The branch depends on the option stored in the view model state, not on the event, so the
    // same button acts differently per care option.
    when (viewModel.state.optionType) {
        MachineCareOptionMenu.EMPTYING.id,
        MachineCareOptionMenu.CLEANING.id,
        MachineCareOptionMenu.RINSING.id,
        MachineCareOptionMenu.RINSING_MILK.id,
        MachineCareOptionMenu.CLEANING_SW.id -> {
            viewModel.handleEvents(event)
            // popHomeBackStack runs inside the navigate options block, so its pop settings apply
            // to this navigation.
            navController.navigate(Screen.MACHINE_CARE.route) {
                popHomeBackStack(navController)
            }
        }
        MachineCareOptionMenu.DESCALING.id -> {
            viewModel.handleEvents(event)
            navigateToDescaling(navController, true)
        }
        else -> Timber.d("NO ACTION FOR THIS OPTION")
    }
}

fun navigateToHomeMachineConnectionError(navController: NavController) {
    navController.navigate(Screen.HOME_MACHINE_CONNECTION_ERROR.route)
}

fun navigateToSupportInstructionsVideoList(navController: NavController, machineType: String) {
    // machineType is inserted into the query string as is, without encoding.
    navController.navigate("${Screen.SUPPORT_INSTRUCTIONS_VIDEO_LIST.route}?selectedMachineType=$machineType")
}

fun handleMachineCareErrorEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnBackToMachineCare -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE.route) {
                popHomeBackStack(navController)
            }
        }
        MachineCareEvent.OnContactCustomerCare -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.SUPPORT.route)
        }
        MachineCareEvent.OnWaterHardnessErrorTryAgain -> {
            // The back stack is popped before the view model receives the retry event.
            popHomeBackStack(navController)
            viewModel.handleEvents(event)
        }
        else -> {
            viewModel.handleEvents(event)
        }
    }
}

fun navigateToMachineCare(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE.route)
}

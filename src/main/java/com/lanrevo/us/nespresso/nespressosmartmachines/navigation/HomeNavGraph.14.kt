package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsRemoveMachineScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsUpdateAvailableScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

// Routes and event handlers for the home screens: settings, cup sizes, coffee volume
// and machine care, mapping their events to navigation.
internal fun NavGraphBuilder.settingsRoutes(navController: NavHostController) {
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

        SettingsRemoveMachineScreen(
            triggerPermissionsUpdate = shouldExecuteLatestPermissionsUpdate,
            state = viewModel.state,
            onEvent = { onSettingsEvent(navController, viewModel, it) }
        )
    }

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

        SettingsUpdateAvailableScreen(
            state = viewModel.state,
            onEvent = { handleSettingsUpdateStateEvent(it, navController, viewModel) }
        )
    }
}

fun onHomeEvent(event: HomeEvent, navController: NavController, viewModel: HomeViewModel) {
    when {
        event is HomeEvent.OnMachineSelected -> {
            viewModel.handleEvents(event)
            // The selection is handed to the view model before popping, so the previous screen
            // sees the chosen machine.
            navController.popBackStack()
        }
        event == HomeEvent.OnAddMachine -> {
            viewModel.handleEvents(event)
            navigateToAddMachine(navController)
        }
        event is HomeEvent.OnInfoClick -> {
            viewModel.handleEvents(event)
            // A missing machine id is passed as an empty string rather than null.
            navigateToSettings(navController, event.machine?.id ?: "", true)
        }
        event == HomeEvent.OnCloseClick -> {
            // Closing only navigates up; the view model never receives this event.
            navController.navigateUp()
        }
        else -> viewModel.handleEvents(event)
    }
}

fun popUpToCupSizesList(builder: NavOptionsBuilder) {
    // Inclusive, so the cup sizes list itself is removed along with everything above it.
    builder.popUpTo(Screen.CUP_SIZES_LIST.route) { inclusive = true }
}

fun navigateToMachineWifi(navController: NavController, machineName: String, isFromChangeAP: Boolean) {
    // Builds "<route>/<machineName>/<isFromChangeAP>"; the name is inserted as is, so it must not
    // contain "/" or it splits into extra path segments.
    navController.navigate(Screen.MACHINE_WIFI.route + "/" + machineName + "/" + isFromChangeAP)
}

fun onHomeNavigationEvent(
    event: HomeEvent,
    navController: NavHostController,
    viewModel: HomeViewModel,
    navBackStackEntry: NavBackStackEntry
) {
    when {
        event == HomeEvent.OnBaristaRecipes -> {
            // Without a connection and without cached recipes there is nothing to show, so go home
            if (!viewModel.state.isNetworkConnectedAsync && (viewModel.state.recipesListSize ?: 0) == 0) {
                viewModel.handleEvents(event)
                navigateToHome(navController)
            } else {
                // Cleared before leaving so the permissions update is not replayed when this entry
                // is shown again.
                navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
                navigateToRecipesListBarista(navController, Screen.BARISTA_POWER_ON.route)
            }
        }
        event is HomeEvent.OnMachineNotFoundError -> {
            navigateToMachineConnectionError(navController)
        }
        event is HomeEvent.OnReconnectMachine -> {
            viewModel.handleEvents(event)
            // Barista machines go to the plug-in step; every other machine type goes to the
            // instruction step.
            if (event.machineType == MachineType.Barista) {
                navController.navigate(Screen.MACHINE_PLUGIN.route)
            } else {
                navController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        event == HomeEvent.OnBack -> {
            navigateBack(navController)
        }
        else -> viewModel.handleEvents(event)
    }
}

fun navigateToWaterHardnessMissingStripTest(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_MISSING_STRIP_TEST.route)
}

fun onCoffeeVolumeEvent(
    event: CoffeeVolumeEvent,
    navController: NavHostController,
    viewModel: CoffeeVolumeViewModel
) {
    when {
        event == CoffeeVolumeEvent.OnBack -> {
            // States are reset before leaving so a later visit starts from a fresh volume flow.
            viewModel.resetStates()
            navController.navigateUp()
        }
        event == CoffeeVolumeEvent.OnStartCupCustomizationSuccess -> {
            viewModel.handleEvents(event)
            navigateToCupSizeUpdating(navController)
        }
        event is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> {
            viewModel.handleEvents(event)
            navigateToCoffeeTempAndVolumeFailure(navController)
        }
        event is CoffeeVolumeEvent.OnOldCapsuleDetected -> {
            viewModel.handleEvents(event)
            navigateToOldCapsuleDetected(navController)
        }
        event == CoffeeVolumeEvent.OnNavigateToCustomerSupport -> {
            navController.navigate(Screen.SUPPORT.route)
        }
        event == CoffeeVolumeEvent.OnKeepMachineSettings -> {
            viewModel.handleEvents(event)
            navigateToCupSizesList(navController, Screen.CUP_SIZES_LIST.route)
        }
        else -> viewModel.handleEvents(event)
    }
}

fun navigateToHome(navController: NavController) {
    // popUpToHome trims the back stack up to home so that repeated trips home do not stack copies.
    navController.navigate(Screen.HOME.route) { popUpToHome(this) }
}

fun navigateToRemoveMachineSettings(navController: NavController, screenToPopUp: String) {
    // The given route is popped only when it is already on the back stack.
    navController.navigate(Screen.SETTINGS_REMOVE_MACHINE.route) { popUpToRouteIfPresent(screenToPopUp, this) }
}

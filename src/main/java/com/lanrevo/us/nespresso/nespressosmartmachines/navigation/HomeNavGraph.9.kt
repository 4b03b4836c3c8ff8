package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.barista.BaristaPowerOnScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeOldCapsuleDetectedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.WaterHardnessFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

// Route of the home graph; its back stack entry scopes the view models shared by the home screens.
private const val GRAPH_HOME = "graph_home"

@Composable
fun AnimatedContentScope.composeWaterHardnessFailure(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Same lookup as the other home screens: re-run when the current entry changes, and a missing
    // graph yields null rather than an exception.
    val navGraphEntry: NavBackStackEntry? = remember(controller.currentBackStackEntry) {
        try {
            controller.getBackStackEntry(GRAPH_HOME)
        } catch (e: Throwable) {
            null
        }
    }

    // Scoping to the graph entry lets the failure screen see the same MachineCareViewModel state
    // as the rest of the home flow.
    val model: MachineCareViewModel = navGraphEntry?.let { hiltViewModel<MachineCareViewModel>(it) }
        ?: hiltViewModel()
    WaterHardnessFailureScreen(model.state) { onWaterHardnessFailureEvent(controller, model, it) }
}

fun onWaterHardnessFailureEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    it: MachineCareEvent
) {
    handleMachineCareErrorEvent(it, controller, model)
}

@Composable
fun AnimatedContentScope.composeMachineCareFailure(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    val navGraphEntry: NavBackStackEntry? = remember(controller.currentBackStackEntry) {
        try {
            controller.getBackStackEntry(GRAPH_HOME)
        } catch (e: Throwable) {
            null
        }
    }

    val model: MachineCareViewModel = navGraphEntry?.let { hiltViewModel<MachineCareViewModel>(it) }
        ?: hiltViewModel()
    MachineCareFailureScreen(model.state) { onMachineCareFailureEvent(controller, model, it) }
}

fun onMachineCareFailureEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    it: MachineCareEvent
) {
    handleMachineCareNavigation(it, controller, model)
}

fun onCoffeeVolumeEvent(
    model: CoffeeVolumeViewModel,
    controller: NavHostController,
    event: CoffeeVolumeEvent
) {
    // The view model handles OnGotIt before navigation, so its state is updated before the cup
    // sizes list is shown; other events only reach the view model.
    if (event == CoffeeVolumeEvent.OnGotIt) {
        model.handleEvents(event)
        navigateToCupSizesList(controller)
    } else {
        model.handleEvents(event)
    }
}

@Composable
fun AnimatedContentScope.composeCoffeeVolumeOldCapsule(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry
) {

    // The graph entry is looked up again whenever the current back stack entry changes;
    // getBackStackEntry throws when the graph is not on the back stack, so failure becomes null
    // instead of a crash.
    val navGraphEntry: NavBackStackEntry? = remember(controller.currentBackStackEntry) {
        try {
            controller.getBackStackEntry(GRAPH_HOME)
        } catch (e: Throwable) {
            null
        }
    }

    // With the graph entry the view model is shared by every screen of the home graph; without it
    // hiltViewModel falls back to this destination's own entry, so state is not shared.
    val model: CoffeeVolumeViewModel = navGraphEntry?.let { hiltViewModel<CoffeeVolumeViewModel>(it) }
        ?: hiltViewModel()
    CoffeeVolumeOldCapsuleDetectedScreen(model.state) { onCoffeeVolumeOldCapsuleEvent(model, controller, it) }
}

fun onCoffeeVolumeOldCapsuleEvent(
    model: CoffeeVolumeViewModel,
    controller: NavHostController,
    it: CoffeeVolumeEvent
) {
    handleOldCapsuleDetectedEvent(it, model, controller)
}

fun navigateOptionsPopUpToStart(controller: NavHostController, builder: NavOptionsBuilder) {
    // Popping inclusively up to the graph's start destination clears the whole stack, so back does
    // not return to earlier screens.
    builder.popUpTo(controller.graph.startDestinationId) { inclusive = true }
    // Single top stops a second copy of the destination when it is already on top.
    builder.launchSingleTop = true
}

fun navigateToSettingsDeviceName(navController: NavController) {
    navController.navigate(Screen.SETTINGS_DEVICE_NAME.route)
}

/**
 * The builder is not used; only the needToPopup flag decides whether the back stack is popped.
 */
fun navigateOptionsPopUpIfNeeded(needToPopup: Boolean, controller: NavController, builder: NavOptionsBuilder) {
    if (needToPopup) {
        popUpBackStack(controller)
    }
}

fun handleSettingsEvent(event: SettingsEvent, homeNavController: NavHostController, viewModel: SettingsViewModel) {
    when (event) {
        SettingsEvent.OnBack -> navigateBack(homeNavController)
        is SettingsEvent.OnPermissionsMissing -> {
            // For these events the view model sees the event first, then navigation follows.
            viewModel.handleEvents(event)
            navigateToPermissionsMissing(homeNavController)
        }
        is SettingsEvent.OnBTOff -> {
            viewModel.handleEvents(event)
            navigateToBluetoothOff(homeNavController)
        }
        is SettingsEvent.OnUnPairMachineReconnect -> {
            viewModel.handleEvents(event)
            // A Barista reconnects through the plug-in screen; every other machine type goes to
            // the instruction screen.
            if (event.machineType == MachineType.Barista) {
                homeNavController.navigate(Screen.MACHINE_PLUGIN.route)
            } else {
                homeNavController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        SettingsEvent.OnShowFailureScreen -> navigateToFailureScreen(homeNavController)
        SettingsEvent.OnRemoveDone -> homeNavController.navigate(Screen.SETTINGS_REMOVE_DONE.route)
        else -> viewModel.handleEvents(event)
    }
}

fun navigateToSettingsHardReset(navController: NavController, screenToPopUp: String) {
    navController.navigate(Screen.SETTINGS_HARD_RESET.route) { navigateOptionsPopUpTo(screenToPopUp, this) }
}

fun navigateToWaterHardnessSettingsSaved(navController: NavController, screenToPopUp: String) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_SETTINGS_SAVED.route) {
        navigateOptionsPopUpToRoot(screenToPopUp, this)
    }
}

@Composable
fun AnimatedContentScope.composeBaristaPowerOn(
    controller: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {

    val navGraphEntry: NavBackStackEntry? = remember(controller.currentBackStackEntry) {
        try {
            controller.getBackStackEntry(GRAPH_HOME)
        } catch (e: Throwable) {
            null
        }
    }

    // HomeViewModel is scoped to the graph when possible so the power-on screen and the home
    // screen share one instance.
    val model: HomeViewModel = navGraphEntry?.let { hiltViewModel<HomeViewModel>(it) }
        ?: hiltViewModel()
    BaristaPowerOnScreen(model.state) { onHomeEventWithEntry(controller, model, navBackStackEntry, it) }
}

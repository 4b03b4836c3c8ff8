package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareCapsuleDetectedErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareOptionStepScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsDeviceInfoScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsSoftwareUpdateRequiredScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

fun navigateToMachineCareOption(navController: NavController, needToPopup: Boolean) {
    navController.navigate(Screen.MACHINE_CARE_OPTION.route) {
        navigateBackIfRequested(needToPopup, navController, this)
    }
}

/**
 * Use inside an argument declaration so a missing boolean argument reads as false instead of
 * failing.
 */
fun NavArgumentBuilder.setBooleanDefaultFalse() {
    type = NavType.BoolType
    defaultValue = false
}

@Composable
fun AnimatedContentScope.MachineCareOptionStepDestination(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Share the view model with the home graph while its entry is on the back stack.
    val homeGraphEntry = remember(controller.currentBackStackEntry) {
        // getBackStackEntry throws when no "graph_home" entry is on the back stack, so the failure
        // becomes null and the view model falls back to this destination's own scope.
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    // Screens resolved while the home graph entry exists get the same MachineCareViewModel
    // instance, so state set on one step is visible on the next.
    val viewModel: MachineCareViewModel =
        if (homeGraphEntry != null) hiltViewModel(homeGraphEntry) else hiltViewModel()
    MachineCareOptionStepScreen(
        viewModel.state,
        { event -> dispatchMachineCareOptionStepEvent(controller, viewModel, event) },
    )
}

fun handleWaterHardnessFailureEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel,
) {
    when (event) {
        MachineCareEvent.OnFailureExit -> {
            viewModel.handleEvents(event)
            // Pops down to the water hardness setting screen and keeps it (inclusive is false),
            // dropping every failure screen above it.
            navController.popBackStack(Screen.MACHINE_CARE_WATER_HARDNESS_SETTING.route, false)
        }

        MachineCareEvent.OnGoToCustomerSupport -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.SUPPORT.route)
        }

        // The error screen is popped before the view model sees the retry, so the retry runs with
        // the previous screen back on top.
        MachineCareEvent.OnWaterHardnessErrorTryAgain -> {
            navController.popBackStack()
            viewModel.handleEvents(event)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * The builder is accepted but not used; when requested, the navigate-back call runs while the
 * navigate options are still being built.
 */
fun navigateBackIfRequested(needToPopup: Boolean, controller: NavController, builder: NavOptionsBuilder) {
    if (needToPopup) {
        navigateBack(controller)
    }
}

@Composable
fun AnimatedContentScope.SettingsDeviceInfoDestination(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // The saved-state value wins, then the navigation argument, then false; a result written back
    // to this entry by a later screen can therefore override how the screen was first opened.
    val machineId = backStackEntry.arguments?.getString("machineId")
    // A value saved on the back stack entry takes precedence over the navigation argument.
    val shouldAutoConnect = backStackEntry.savedStateHandle.get<Boolean>("SHOULD_TRY_AUTO_CONNECT")
        ?: backStackEntry.arguments?.getBoolean("shouldAutoConnect")
        ?: false
    // Share the view model with the home graph while its entry is on the back stack.
    val homeGraphEntry = remember(controller.currentBackStackEntry) {
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    val viewModel: SettingsViewModel =
        if (homeGraphEntry != null) hiltViewModel(homeGraphEntry) else hiltViewModel()
    // These flags are read only from the saved-state handle, never from navigation arguments; an
    // absent key means false.
    val triggerMachineUpdate =
        backStackEntry.savedStateHandle.get<Boolean>("TRIGGER_MACHINE_UPDATE") ?: false
    val triggerPermissionsUpdate =
        backStackEntry.savedStateHandle.get<Boolean>("TRIGGER_PERMISSIONS_UPDATE") ?: false
    SettingsDeviceInfoScreen(
        machineId,
        triggerMachineUpdate,
        triggerPermissionsUpdate,
        shouldAutoConnect,
        viewModel.state,
        { event -> dispatchDeviceInfoSettingsEvent(controller, backStackEntry, viewModel, event) },
    )
}

fun dispatchMachineCareOptionStepEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    event: MachineCareEvent,
) {
    handleMachineCareEvent4(event, controller, model)
}

fun handleWaterHardnessSettingEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel,
) {
    when {
        // The view model is not told about this failure; only the error screen is shown.
        event == MachineCareEvent.OnBLEWaterHardnessFailureScreen -> {
            navigateToWaterHardnessError(navController)
        }

        event == MachineCareEvent.OnSetWaterHardnessCancelled -> {
            viewModel.handleEvents(event)
            navigateBack(navController)
        }

        // Success leaves the whole water hardness flow and returns to the root, without notifying
        // the view model.
        event == MachineCareEvent.OnSetWaterHardnessSuccess -> {
            navigateAndPopUpToRootDefault(navController)
        }

        // Matched with "is" because this failure event carries data and is a type, not a single
        // object like the other cases.
        event is MachineCareEvent.OnWaterHardnessFailure -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_FAILURE_SCREEN.route)
        }

        // Saving only moves to the updating screen; the view model is not told here.
        event == MachineCareEvent.OnSaveWaterHardness -> {
            navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_UPDATING_SETTINGS.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

fun navigateToMachineCareOptionStep(navController: NavController, needToPopup: Boolean = false) {
    navController.navigate(Screen.MACHINE_CARE_OPTION_STEP.route) {
        popBackStackIfRequested(needToPopup, navController, this)
    }
}

fun dispatchDeviceInfoSettingsEvent(
    controller: NavHostController,
    entry: NavBackStackEntry,
    model: SettingsViewModel,
    event: SettingsEvent,
) {
    handleSettingsEvent(event, controller, entry, model)
}

@Composable
fun AnimatedContentScope.MachineCareCapsuleDetectedErrorDestination(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Share the view model with the home graph while its entry is on the back stack.
    val homeGraphEntry = remember(controller.currentBackStackEntry) {
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    val viewModel: MachineCareViewModel =
        if (homeGraphEntry != null) hiltViewModel(homeGraphEntry) else hiltViewModel()
    MachineCareCapsuleDetectedErrorScreen(
        { event -> dispatchMachineCareEvent2(controller, viewModel, event) },
    )
}

fun handleMachineCareNavigationEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel,
) {
    when (event) {
        MachineCareEvent.OnBack -> {
            navigateBack(navController)
        }

        // The view model handles the event before the navigation to the machine care route, whose
        // options come from popBackStackBuilder.
        MachineCareEvent.OnBackToMachineCare -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE.route) {
                popBackStackBuilder(navController, this)
            }
        }

        else -> viewModel.handleEvents(event)
    }
}

@Composable
fun AnimatedContentScope.SettingsSoftwareUpdateRequiredDestination(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Share the view model with the home graph while its entry is on the back stack.
    val homeGraphEntry = remember(controller.currentBackStackEntry) {
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    val viewModel: SettingsViewModel =
        if (homeGraphEntry != null) hiltViewModel(homeGraphEntry) else hiltViewModel()
    // A missing machineId becomes an empty string, so the screen always receives a non-null value.
    val machineId = backStackEntry.arguments?.getString("machineId") ?: ""
    SettingsSoftwareUpdateRequiredScreen(
        viewModel.state,
        { event -> dispatchSettingsEvent(controller, viewModel, event) },
        machineId,
    )
}

package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsHardResetAndRemoveScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsSoftResetCompletedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu

fun handleMachineCareEvent(
    event: MachineCareEvent,
    machineCareNavController: NavController,
    entry: NavBackStackEntry,
    machineCareViewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnBack -> {
            machineCareViewModel.handleEvents(event)

            // Popping MACHINE_CARE inclusively removes the whole machine care flow, so back from
            // home does not return into it.
            machineCareNavController.navigate(Screen.HOME.route) {
                popUpTo(Screen.MACHINE_CARE.route) {
                    inclusive = true
                }
            }
        }

        is MachineCareEvent.OnOptionClick -> {
            machineCareViewModel.handleEvents(event)
            machineCareNavController.navigateToMachineCareOption(needToPopup = true)
            if (event.optionId == MachineCareOptionMenu.WATER_HARDNESS.id) {
                // Selecting water hardness clears the pending permissions-update flag on this
                // entry's saved state, so a stale trigger is not acted on later.
                entry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
            }
        }

        is MachineCareEvent.OnPermissionsMissing -> {
            machineCareViewModel.handleEvents(event)
            machineCareNavController.navigateToPermissionsMissing()
        }

        is MachineCareEvent.OnBTOff -> {
            machineCareViewModel.handleEvents(event)
            machineCareNavController.navigateToBtOff()
        }

        is MachineCareEvent.OnUnPairMachineReconnect -> {
            machineCareViewModel.handleEvents(event)
            machineCareNavController.navigate(Screen.MACHINE_INSTRUCTION.route)
        }

        // This is the only branch that does not forward the event to the view model; it only
        // navigates to the water hardness error screen.
        MachineCareEvent.OnBLEWaterHardnessFailureScreen -> {
            machineCareNavController.navigateToWaterHardnessError()
        }

        else -> {
            machineCareViewModel.handleEvents(event)
        }
    }
}

fun NavController.navigateToCupSizesList(screenToPopUp: String? = null) {
    this.navigate(Screen.CUP_SIZES_LIST.route) {
        // With no route given, the list is simply pushed; otherwise that route and everything
        // above it are removed first.
        if (screenToPopUp != null) {
            popUpTo(screenToPopUp) {
                inclusive = true
            }
        }
    }
}

fun NavController.navigateToSoftwareUpdateRequired(machineId: String) {
    // The machine id is appended as a path segment, so it must not contain a slash.
    this.navigate(Screen.SETTINGS_SOFTWARE_UPDATE_REQUIRED.route + "/" + machineId)
}

@Composable
fun softResetCompletedDestination(
    homeNavController: NavHostController, animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry
) {
    // The settings view model is scoped to the home graph entry when it is on the back stack.
    val graphEntry =
        remember(homeNavController.currentBackStackEntry) { runCatching { homeNavController.getBackStackEntry("graph_home") }
            .getOrNull() }
    // The home graph entry is preferred as owner so this screen shares the settings view model
    // with other home destinations; the local owner is used only when that entry is not on the
    // back stack.
    val settingsViewModel = hiltViewModel<SettingsViewModel>(
        checkNotNull(graphEntry ?: LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    )
    val state = settingsViewModel.state

    SettingsSoftResetCompletedScreen(state) { event ->
        handleSettingsSoftResetCompletedEvent(event, homeNavController, settingsViewModel)
    }
}

@Composable
fun hardResetAndRemoveDestination(
    homeNavController: NavHostController, animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry
) {
    // The settings view model is scoped to the home graph entry when it is on the back stack.
    val graphEntry =
        remember(homeNavController.currentBackStackEntry) { runCatching { homeNavController.getBackStackEntry("graph_home") }
            .getOrNull() }
    val settingsViewModel = hiltViewModel<SettingsViewModel>(
        checkNotNull(graphEntry ?: LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    )
    val state = settingsViewModel.state

    SettingsHardResetAndRemoveScreen(state) { event ->
        handleSettingsHardResetAndRemoveEvent(
            homeNavController,
            settingsViewModel,
            event
        )
    }
}

fun handleMachineCareNavigation(
    event: MachineCareEvent, machineCareNavController: NavController, machineCareViewModel: MachineCareViewModel
) {
    // The pending push is consumed before any branch runs, so every navigation event clears it,
    // including those that only reach the else branch.
    machineCareViewModel.consumePush()
    when (event) {
        MachineCareEvent.OnGoToCustomerSupport -> {
            machineCareViewModel.handleEvents(event)
            machineCareNavController.navigate(Screen.SUPPORT.route)
        }

        MachineCareEvent.OnRestartProcess, MachineCareEvent.OnFailureExit, MachineCareEvent.OnGoToNewProcess -> {
            machineCareViewModel.handleEvents(event)
            machineCareNavController.navigate(Screen.MACHINE_CARE_OPTION.route) {
                // This popUpToHome call is made on the controller inside the navigate options
                // builder, so it acts on the controller rather than on the options of this
                // navigate call.
                machineCareNavController.popUpToHome()
            }
        }

        MachineCareEvent.OnResumeInProgress -> {
            // Returns to the existing option step entry, which is kept because inclusive is false;
            // no view model event is sent.
            machineCareNavController.popBackStack(
                route = Screen.MACHINE_CARE_OPTION_STEP.route, inclusive = false, saveState = false
            )
        }

        is MachineCareEvent.OnResume -> {
            machineCareViewModel.handleEvents(event)
            // The current entry is popped first so the resume screen takes its place instead of
            // stacking on top of it.
            machineCareNavController.popBackStack()
            machineCareNavController.navigate(
                Screen.MACHINE_CARE_OPTION_RESUME_SCREEN.route
            )
        }

        else -> {
            machineCareViewModel.handleEvents(event)
        }
    }
}

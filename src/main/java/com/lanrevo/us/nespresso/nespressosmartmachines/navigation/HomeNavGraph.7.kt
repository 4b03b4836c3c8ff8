package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeUpdateSettingsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessSettingScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessSettingsSaveScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

@Composable
fun MachineCareWaterHardnessSettingRoute(homeNavController: NavHostController) {
    // Share the view model with the home graph while its entry is on the back stack
    val parentEntry =
        remember(homeNavController.currentBackStackEntry) {
            // getBackStackEntry throws when "graph_home" is not on the back stack; runCatching
            // turns that into null so the route still composes outside the home graph.
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }

    val viewModel: MachineCareViewModel =
        if (parentEntry != null) {
            // Scoping to the graph entry makes every route under "graph_home" get the same
            // MachineCareViewModel instance, so edits made on the setting screen are still visible
            // on the save screen.
            hiltViewModel<MachineCareViewModel>(parentEntry)
        } else {
            // Without the graph entry the view model is scoped to this destination alone, so its
            // state is not shared and is dropped when the destination leaves the back stack.
            hiltViewModel<MachineCareViewModel>()
        }

    MachineCareWaterHardnessSettingScreen(
        state = viewModel.state
    ) {
        onMachineCareEvent(homeNavController, viewModel, it)
    }
}

@Composable
fun MachineCareWaterHardnessSettingsSaveRoute(homeNavController: NavHostController) {
    // Share the view model with the home graph while its entry is on the back stack
    val parentEntry =
        remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }

    val viewModel: MachineCareViewModel =
        if (parentEntry != null) {
            hiltViewModel<MachineCareViewModel>(parentEntry)
        } else {
            hiltViewModel<MachineCareViewModel>()
        }

    MachineCareWaterHardnessSettingsSaveScreen(
        state = viewModel.state
    ) {
        // The save screen sends its events through the back-navigation handler, while the setting
        // screen uses the water hardness handler.
        handleMachineCareEvent(homeNavController, viewModel, it)
    }
}

@Composable
fun CoffeeVolumeUpdateSettingsRoute(homeNavController: NavHostController) {
    // Share the view model with the home graph while its entry is on the back stack
    val parentEntry =
        remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }

    val viewModel: CoffeeVolumeViewModel =
        if (parentEntry != null) {
            hiltViewModel<CoffeeVolumeViewModel>(parentEntry)
        } else {
            hiltViewModel<CoffeeVolumeViewModel>()
        }

    CoffeeVolumeUpdateSettingsScreen(
        state = viewModel.state
    ) {
        handleCoffeeVolumeEvent(homeNavController, viewModel, it)
    }
}

fun handleCoffeeVolumeSettingsEvent(
    homeNavController: NavHostController,
    viewModel: CoffeeVolumeViewModel,
    event: CoffeeVolumeEvent
) {
    onCoffeeVolumeEvent(
        event,
        navController = homeNavController,
        viewModel = viewModel
    )
}

fun NavOptionsBuilder.popUpToHomeNonInclusive() {
    // Pops back to the home route but keeps home itself on the stack, because inclusive is false.
    popUpTo(Screen.HOME.route) {
        popUpToNonInclusive()
    }
}

fun NavOptionsBuilder.popUpToOptionalRouteInclusive(route: String?) {
    // A null route leaves the pop-up options untouched, so navigation then does not pop anything.
    if (route != null)
        popUpTo(route) {
            popUpToInclusive()
        }
}

fun NavOptionsBuilder.popUpToOptionalRouteInclusiveSecond(route: String?) {
    if (route != null)
        popUpTo(route) {
            popUpToInclusiveSecond()
        }
}

/**
 * With inclusive set, the named route is removed along with everything above it.
 */
fun PopUpToBuilder.popUpToInclusive() {
    inclusive = true
}

fun PopUpToBuilder.popUpToInclusiveSecond() {
    inclusive = true
}

fun PopUpToBuilder.popUpToNonInclusive() {
    inclusive = false
}

fun handleSettingsEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    navBackStackEntry: NavBackStackEntry,
    viewModel: SettingsViewModel
) {
    when (event) {
        SettingsEvent.OnBack -> {
            navigateBack(homeNavController)
        }

        is SettingsEvent.OnChangeWiFi -> {
            viewModel.handleEvents(event)
            // The permissions trigger is removed once it has been consumed, so it does not fire
            // again the next time this entry's saved state is read.
            navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
            // Auto-connect is switched off on the current entry before leaving for Wi-Fi,
            // permission or Bluetooth flows, so returning to it does not start a connection
            // attempt on its own.
            homeNavController.currentBackStackEntry?.savedStateHandle?.set("SHOULD_TRY_AUTO_CONNECT", false)
        }

        is SettingsEvent.OnPermissionsMissing -> {
            viewModel.handleEvents(event)
            homeNavController.currentBackStackEntry?.savedStateHandle?.set("SHOULD_TRY_AUTO_CONNECT", false)
            navigateToPermissions(homeNavController)
        }

        is SettingsEvent.OnBTOff -> {
            viewModel.handleEvents(event)
            homeNavController.currentBackStackEntry?.savedStateHandle?.set("SHOULD_TRY_AUTO_CONNECT", false)
            navigateToBluetoothOff(homeNavController)
        }

        is SettingsEvent.OnNavigateToWifiSettings -> {
            homeNavController.currentBackStackEntry?.savedStateHandle?.set("SHOULD_TRY_AUTO_CONNECT", false)
            // A missing machine name becomes an empty string, because the Wi-Fi route is always
            // given a non-null name.
            val machineName = event.machineName ?: ""
            viewModel.handleEvents(event)
            navigateToMachineWifi(homeNavController, machineName, true)
            // Here the trigger is cleared after navigating, while OnChangeWiFi clears it before
            // setting auto-connect; both clear it from the settings entry, not from the new
            // destination.
            navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
        }

        SettingsEvent.OnTriggerMachineUpdate -> {
            viewModel.handleEvents(event)
            // The machine update trigger is cleared after the view model has handled it, so the
            // same update does not run twice.
            navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_MACHINE_UPDATE")
        }

        SettingsEvent.OnShowFailureScreen -> {
            navigateToFailureScreen(homeNavController)
        }

        is SettingsEvent.OnUnPairMachineReconnect -> {
            viewModel.handleEvents(event)
            homeNavController.navigate(Screen.MACHINE_INSTRUCTION.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

fun onMachineCareEvent(
    navController: NavHostController,
    viewModel: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleWaterHardnessEvent(
        event,
        navController = navController,
        viewModel = viewModel
    )
}

fun handleMachineCareEvent(
    navController: NavHostController,
    viewModel: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleMachineCareBackNavigation(
        event,
        navController = navController,
        viewModel = viewModel
    )
}

fun handleCoffeeVolumeEvent(
    homeNavController: NavHostController,
    viewModel: CoffeeVolumeViewModel,
    event: CoffeeVolumeEvent
) {
    handleCupCustomizationEvent(
        event,
        navController = homeNavController,
        viewModel = viewModel
    )
}

package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsSoftResetScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationHandler
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode.HomeScannedQRCodeHandler
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode.HomeScannedQRCodeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini.ErrorBannerAction

@Composable
fun HomeNavGraph(
    homeNavController: NavHostController
) {
    val notificationViewModel: NotificationViewModel = hiltViewModel()
    val qrCodeViewModel: HomeScannedQRCodeViewModel = hiltViewModel()
    val notificationState = notificationViewModel.state

    // Both handlers are composed beside the NavHost so they can drive navigation from any home
    // destination.
    NotificationHandler(
        homeNavController,
        notificationViewModel,
        notificationState
    )
    HomeScannedQRCodeHandler(
        homeNavController,
        qrCodeViewModel
    )
    // The graph route "graph_home" is the key SettingsSoftResetDestination looks up to share view
    // models.
    NavHost(navController = homeNavController, startDestination = Screen.HOME.route, route = "graph_home") {
        // The same notificationViewModel given to NotificationHandler is passed into the graph, so
        // both read one state.
        homeNavGraph(homeNavController, notificationViewModel, this)
    }
}

fun handleHomeEvent(
    event: HomeEvent,
    navController: NavController,
    viewModel: HomeViewModel,
    backStackEntry: NavBackStackEntry
) {
    when (event) {
        is HomeEvent.OnSettings -> navigateToSettings(
            navController = navController,
            machineId = event.machineId
        )
        HomeEvent.OnCoffeeTempAndVolume -> {
            viewModel.handleEvents(HomeEvent.OnCoffeeTempAndVolume)
        }
        is HomeEvent.OnMachineCare -> {
            navigateToMachineCare(navController)
        }
        is HomeEvent.OnBaristaRecipes -> {
            // Recipes open when the network is up or a non-empty list is already held; a null size
            // counts as zero, so offline with no recipes the event goes to the view model instead.
            if (viewModel.state.isNetworkConnectedAsync() ||
                (viewModel.state.recipesListSize ?: 0) != 0
            ) {
                // Clears the flag before leaving so returning to this entry does not rerun the
                // permissions update; removing a missing key does nothing.
                backStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
                navigateToRecipesListBarista(navController)
            } else {
                viewModel.handleEvents(event)
            }
        }
        is HomeEvent.OnReconnectMachine -> {
            viewModel.handleEvents(event)
            // Barista machines go through the plug-in screen, every other type through the
            // instruction screen.
            if (event.machineType == MachineType.Barista) {
                navController.navigate(Screen.MACHINE_PLUGIN.route)
            } else {
                navController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        HomeEvent.OnReconnectWifi -> {
            navigateToSettingsDeviceInfo(
                navController = navController,
                machineId = viewModel.state.selectedMachine?.id,
                shouldTriggerAutoConnect = true
            )
        }
        //// Banner Action
        is HomeEvent.OnHandleErrorBannerAction -> {
            // Only troubleshoot and generic error actions navigate; any other banner action is
            // ignored here and not forwarded to the view model.
            when (event.action) {
                ErrorBannerAction.TROUBLESHOOT -> navController.navigate(route = Screen.SUPPORT.route)
                ErrorBannerAction.GENERIC_ERROR -> {
                    viewModel.handleEvents(event)
                    navigateToHomeGenericError(navController)
                }

                else -> Unit
            }
        }
        is HomeEvent.OnCoffeeVolumeNewsShow -> {
            viewModel.handleEvents(event)
            navigateToCoffeeVolumeNews(
                navController = navController,
                imageUrl = event.imageUrl
            )
        }
        HomeEvent.OnNavigateToCoffeeVolume -> {
            viewModel.handleEvents(event)
            navigateToCoffeeVolume(navController)
        }
        // Unlike GENERIC_ERROR above, this path does not notify the view model first.
        HomeEvent.OnNavigateToErrorScreen -> navigateToHomeGenericError(
            navController
        )
        HomeEvent.OnNavigateToCustomerSupport -> navController.navigate(route = Screen.SUPPORT.route)

        HomeEvent.OnAddMachine -> {
            viewModel.handleEvents(event)
            navigateToAddMachine(navController)
        }

        HomeEvent.OnScanMachine -> navController.navigate(route = Screen.SCAN_QRCODE.route)

        //// Instructions
        is HomeEvent.OnInstructions -> {
            viewModel.handleEvents(event)
            // A known machine type opens its video list; a null type falls back to the generic
            // instructions entry screen.
            event.machineType?.let { name ->
                navigateToSupportInstructionsVideoList(
                    navController = navController,
                    machineType = name
                )
            } ?: navController.navigate(Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY.route)
        }

        //// Machine Descaling
        is HomeEvent.OnStartDescaling -> {
            navigateToMachineCareOption(navController, needToPopup = false)
        }
        is HomeEvent.MachineCareInProgress -> {
            navigateToMachineCareInProgress(navController)
        }
        is HomeEvent.OnMoreInfoFota -> {
            navigateToSoftwareUpdateRequired(
                navController = navController,
                machineId = event.machineId
            )
        }

        //// All Machine
        HomeEvent.OnAllMachinesClick -> {
            viewModel.handleEvents(event)
            // Reads state after handleEvents, so the alert flag may already reflect this click;
            // navigation only happens when no lost-connectivity alert is shown.
            if (!viewModel.state.showLostConnectivityAlert) {
                navigateToAllMachines(navController)
            }
        }
        HomeEvent.OnOldCapsuleDetected -> {
            viewModel.handleEvents(event)
            navigateToOldCapsuleDetected(navController)
        }
        is HomeEvent.OnPermissionsMissing -> {
            viewModel.handleEvents(event)
            navigateToPermissionsMissing(navController)
        }

        is HomeEvent.OnBTOff -> {
            viewModel.handleEvents(event)
            navigateToBluetoothOff(navController)
        }

        is HomeEvent.OnCheckBaristaConnected -> {
            backStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
            navigateToBaristaPowerOn(navController)
        }

        //// Default
        else -> viewModel.handleEvents(event)
    }
}

fun handleBaristaConnectionEvent(
    event: HomeEvent,
    homeNavController: NavHostController,
    viewModel: HomeViewModel
) {
    when (event) {
        HomeEvent.OnCloseClick -> {
            viewModel.handleEvents(event)
            navigateToHome(homeNavController)
        }
        HomeEvent.OnTryAgainConnectionBarista -> {
            viewModel.handleEvents(event)
            homeNavController.navigateUp()
        }
        else -> viewModel.handleEvents(event)
    }
}

fun handleMachineCareEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnContactCustomerCare -> navController.navigate(Screen.SUPPORT.route)
        MachineCareEvent.OnCapsuleDetectedTryAgain -> {
            // Pops the current screen before the view model reacts, so any navigation the view
            // model triggers starts from the previous destination.
            navController.navigateUp()
            viewModel.handleEvents(event)
        }
        MachineCareEvent.OnStepExit -> {
            viewModel.handleEvents(event)
            // The builder calls navigateBack on the same controller, so the back stack is trimmed
            // as part of this navigation rather than in a separate step.
            navController.navigate(Screen.MACHINE_CARE_OPTION.route) {
                navigateBack(navController)
            }
        }
        else -> viewModel.handleEvents(event)
    }
}

@Composable
private fun NotificationDestination(
    model: NotificationViewModel,
    controller: NavHostController,
    contentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    NotificationScreen(model.state) { event ->
        handleNotificationEvent(event, controller, model)
    }
}

@Composable
private fun SettingsSoftResetDestination(
    controller: NavHostController,
    contentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The view model is shared through the home graph entry when it is on the back stack
    val parentEntry = remember(controller.currentBackStackEntry) {
        // getBackStackEntry throws when "graph_home" is not on the back stack; runCatching turns
        // that into null so the screen falls back to a view model scoped to its own entry instead
        // of crashing.
        runCatching {
            controller.getBackStackEntry("graph_home")
        }.getOrNull()
    }
    // With the graph entry, this screen shares one SettingsViewModel instance with every other
    // destination scoped to "graph_home"; without it, the state here is private to this
    // destination.
    val settingsViewModel: SettingsViewModel =
        if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()

    SettingsSoftResetScreen(settingsViewModel.state) { event ->
        handleSettingsSoftResetEvent(event, controller, settingsViewModel)
    }
}

fun navigateToBaristaPowerOn(navController: NavController) {
    navController.navigate(Screen.BARISTA_POWER_ON.route)
}

fun navigateToSettings(
    navController: NavController,
    machineId: String,
    needToPopup: Boolean = false
) {
    // The machine id is appended as a path segment, e.g. route "settings" and id "42" give
    // "settings/42".
    navController.navigate(Screen.SETTINGS.route + "/" + machineId) {
        if (needToPopup) {
            // Only when needToPopup is true is the back stack trimmed before opening settings.
            navigateBack(navController)
        }
    }
}

fun navigateToRecipesListBarista(
    navController: NavController,
    screenToPopUp: String? = null
) {
    navController.navigate(Screen.RECIPES_LIST_BARISTA.route) {
        // With no screen given the stack is left as is; otherwise everything up to and including
        // that screen is popped.
        screenToPopUp?.let {
            popUpTo(it) {
                inclusive = true
            }
        }
    }
}

fun navigateToSettingsFailure(
    navController: NavController,
    screenToPopUp: String
) {
    navController.navigate(Screen.SETTINGS_FAILURE.route) {
        // inclusive also removes screenToPopUp itself, so back from the failure screen skips it.
        popUpTo(screenToPopUp) {
            inclusive = true
        }
    }
}

package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.ErrorAction
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeMachineConnectionErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

private fun handleSettingsMainEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        SettingsEvent.OnBack -> {
            // Polling is stopped before leaving so it does not keep running after the settings
            // screen is popped.
            viewModel.handleEvents(SettingsEvent.OnStopMachinePolling)
            homeNavController.navigateUp()
        }

        SettingsEvent.OnDeviceNameEdit -> navigateToDeviceNameSettings(homeNavController)

        SettingsEvent.OnDeviceInfo -> navigateToDeviceInfo(homeNavController)
        SettingsEvent.OnMachineSoftware -> {
            viewModel.handleEvents(event)
            navigateToSettingsUpdate(homeNavController)
        }

        SettingsEvent.OnRemoveFromAccount -> {
            viewModel.handleEvents(event)
            // Reads state after handleEvents(event), so the machine type seen here is whatever
            // that call leaves; Vertuo Up machines get the settings-specific hard reset screen.
            if (viewModel.state.machine.isVertuoUpType()) {
                navigateToHardResetSettings(homeNavController)
            } else {
                navigateToHardReset(homeNavController)
            }
        }

        SettingsEvent.OnSoftReset -> navigateToSoftReset(homeNavController)

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

/**
 * A null route adds no popUpTo; otherwise the named route is removed along with everything above
 * it.
 */
private fun NavOptionsBuilder.navigateOptionsPopUpTo(screenToPopUp: String?) {
    screenToPopUp?.let { popUpTo(it) { inclusive = true } }
}

/**
 * Same behaviour as navigateOptionsPopUpTo: inclusive pop of the given route, no-op on null.
 */
private fun NavOptionsBuilder.navigateOptionsPopUpToRoot(screenToPopUp: String?) {
    screenToPopUp?.let { popUpTo(it) { inclusive = true } }
}

@Composable
private fun HomeMachineConnectionErrorDestination(
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry,
) {
    // Share the view model of the home graph entry while it is on the back stack.
    val parentEntry =
        remember(navController.currentBackStackEntry) {
            // getBackStackEntry throws IllegalArgumentException when "graph_home" is not on the
            // back stack; runCatching turns that into null so the caller can fall back to the
            // local owner.
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
    // With a parent entry the view model is scoped to the home graph and shared across its
    // destinations; without one it falls back to the composition's owner, and checkNotNull throws
    // only if neither exists.
    val viewModel: HomeViewModel = hiltViewModel(parentEntry ?: checkNotNull(
        LocalViewModelStoreOwner.current
    ) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })

    // Keyed on both controller and view model so the callback is rebuilt only when either changes,
    // keeping a stable lambda across recompositions.
    val onEvent = remember(navController, viewModel) {
        { event: HomeEvent -> handleHomeErrorScreen(event, navController, viewModel) }
    }

    HomeMachineConnectionErrorScreen(onEvent = onEvent)
}

@Composable
private fun SettingsDestination(
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry,
) {
    // Share the view model of the home graph entry while it is on the back stack.
    val parentEntry =
        remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
    val viewModel: SettingsViewModel = hiltViewModel(parentEntry ?: checkNotNull(
        LocalViewModelStoreOwner.current
    ) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })
    // A missing argument bundle or machineId yields an empty string rather than null.
    val machineId = navBackStackEntry.arguments?.getString("machineId").orEmpty()
    val state = viewModel.state

    val onEvent = remember(navController, viewModel) {
        { event: SettingsEvent -> handleSettingsMainEvent(event, navController, viewModel) }
    }

    SettingsScreen(state = state, machineId = machineId, onEvent = onEvent)
}

/**
 * Public entry that forwards to onHomeNavigationEvent with named arguments.
 */
fun onHomeEvent(
    navController: NavHostController,
    viewModel: HomeViewModel,
    navBackStackEntry: NavBackStackEntry,
    event: HomeEvent,
) = onHomeNavigationEvent(event, navController, viewModel = viewModel, navBackStackEntry = navBackStackEntry)

private fun handleSettingsUpdateAvailableEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        SettingsEvent.OnUpdateNow -> {
            viewModel.handleEvents(event)
            navigateToSettingsUpdate(homeNavController)
        }

        SettingsEvent.OnAutoUpdateLater,
        SettingsEvent.OnBack -> {
            // popBackStack with inclusive false keeps the home route and removes everything above
            // it, so both events return to home without re-creating it.
            homeNavController.popBackStack(Screen.HOME.route, false)
        }

        SettingsEvent.OnGotIt -> navigateToHome(homeNavController)

        else -> viewModel.handleEvents(event)
    }
}

fun handleHomeErrorScreen(
    event: HomeEvent,
    homeNavController: NavHostController,
    viewModel: HomeViewModel,
) {
    when (event) {
        is HomeEvent.OnHandleErrorAction -> {
            viewModel.handleEvents(event)
            when (event.errorAction) {
                ErrorAction.SUPPORT -> {
                    // Pops the error screen first so support replaces it rather than stacking
                    // above it.
                    homeNavController.popBackStack()
                    homeNavController.navigate(Screen.SUPPORT.route)
                }

                // A null error action is still passed to the view model but causes no navigation.
                null -> Unit

                else -> navigateBack(homeNavController)
            }
        }

        HomeEvent.OnCloseClick -> {
            viewModel.handleEvents(event)
            navigateToHome(homeNavController)
        }

        else -> viewModel.handleEvents(event)
    }
}

fun handleOldCapsuleDetectedEvent(
    event: CoffeeVolumeEvent,
    viewModel: CoffeeVolumeViewModel,
    navController: NavHostController,
) {
    when (event) {
        CoffeeVolumeEvent.OnOldCapsuleDetectedGoToCustomerSupport -> {
            // popUpTo without inclusive clears everything above home, leaving home beneath
            // support.
            navController.navigate(Screen.SUPPORT.route) { popUpTo(Screen.HOME.route) }
        }

        is CoffeeVolumeEvent.OnOldCapsuleDetectedTryAgain -> {
            viewModel.handleEvents(event)
            navController.navigateUp()
        }

        is CoffeeVolumeEvent.OnOldCapsuleDetectedExit -> {
            // Navigates up before handling the event, the reverse of the try-again branch;
            // swapping the order changes which destination is current while the view model reacts.
            navController.navigateUp()
            viewModel.handleEvents(event)
        }

        else -> viewModel.handleEvents(event)
    }
}

fun handleReadCapsuleFailureEvent(
    event: CoffeeVolumeEvent,
    navController: NavHostController,
    viewModel: CoffeeVolumeViewModel,
) {
    when (event) {
        CoffeeVolumeEvent.OnTryAgainReadCapsule -> {
            viewModel.handleEvents(event)
            navController.popBackStack()
        }

        CoffeeVolumeEvent.OnFailureExit -> {
            viewModel.handleEvents(event)
            // Read after handleEvents, so this branches on the state as that call left it. A
            // brewing failure unwinds to home; any other type, including a null failure, goes back
            // one step.
            when (viewModel.state.failure?.type) {
                FailureType.BrewingFailure -> navController.popBackStack(Screen.HOME.route, false)
                else -> navController.navigateUp()
            }
        }

        CoffeeVolumeEvent.OnNavigateToCustomerSupport -> {
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

fun handleSettingsHardResetAndRemoveScreen(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        SettingsEvent.OnBack -> navigateBack(homeNavController)

        SettingsEvent.OnHardResetSuccess -> {
            // The done screen is pushed before the view model handles success, so navigation
            // happens regardless of what that handling does to state.
            homeNavController.navigate(Screen.SETTINGS_REMOVE_DONE.route)
            viewModel.handleEvents(event)
        }

        SettingsEvent.OnShowFailureScreen -> navigateToSettingsFailure(homeNavController)

        else -> viewModel.handleEvents(event)
    }
}

fun handleSettingsSoftResetCompletedEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        SettingsEvent.OnDone -> {
            viewModel.handleEvents(event)
            // Done handles the event, then pops only the completed screen.
            homeNavController.popBackStack()
        }

        else -> viewModel.handleEvents(event)
    }
}

fun handleSettingsSoftResetEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        SettingsEvent.OnBack -> navigateBack(homeNavController)

        SettingsEvent.OnSoftResetSuccess -> {
            viewModel.handleEvents(event)
            // The soft reset route is passed so the completed screen can be navigated to in place
            // of it.
            navigateToSettingsSoftResetCompleted(homeNavController, Screen.SETTINGS_SOFT_RESET.route)
        }

        SettingsEvent.OnShowFailureScreen -> navigateToSettingsFailure(homeNavController)

        else -> viewModel.handleEvents(event)
    }
}

fun handleSettingsUpdateCompletedScreen(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        // Back is swallowed on the update-completed screen; only lets-brew leaves it.
        SettingsEvent.OnBack -> Unit

        SettingsEvent.OnLetsBrew -> {
            viewModel.handleEvents(event)
            // Polling stops after the lets-brew event is handled and before navigation home,
            // matching the order used on settings back.
            viewModel.handleEvents(SettingsEvent.OnStopMachinePolling)
            navigateToHome(homeNavController)
        }

        else -> viewModel.handleEvents(event)
    }
}

private fun handleSettingsUpdateEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        SettingsEvent.OnBack -> {
            viewModel.handleEvents(event)
            navigateBack(homeNavController)
        }

        SettingsEvent.OnUpdateMachineSoftware -> viewModel.handleEvents(event)

        SettingsEvent.OnUpdateInProgress -> {
            viewModel.handleEvents(event)
            // The true flag is passed to the update destination for the in-progress case.
            navigateToSettingsUpdate(homeNavController, true)
        }

        SettingsEvent.OnUpdateNotFoundDone -> {
            homeNavController.popBackStack(Screen.HOME.route, false)
        }

        is SettingsEvent.OnUpdateError -> {
            viewModel.handleEvents(event)
            // Failure is told about the update-available route, unlike the soft-reset failure path
            // which passes none.
            navigateToSettingsFailure(homeNavController, Screen.SETTINGS_UPDATE_AVAILABLE.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

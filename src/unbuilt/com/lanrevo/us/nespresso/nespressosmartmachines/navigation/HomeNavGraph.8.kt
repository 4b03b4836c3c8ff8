/*
 * Builds the home NavHost on homeNavController with three destinations: machine care, the water
 * hardness error screen and the coffee volume saved screen. Each screen's events pass through a
 * private handler that pairs navigation calls with view model updates. Every destination looks up
 * the "graph_home" back stack entry and resolves its Hilt view model against it when it exists, so
 * screens of the same type share one instance and its state. When that entry is missing, the view
 * model comes from the composition's local owner instead. Settings events enter through
 * onSettingsEvent, which splits them across three handlers that decide whether navigation or the
 * view model call comes first. A set of small navigate helpers builds route strings and pop
 * options for these handlers.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeUpdatingSettingsSaveScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.FotaStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.HardResetStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SoftResetStatus

/**
 * homeNavController both hosts this graph and receives every navigation call made by the event
 * handlers below, so the graph and its handlers always act on the same back stack.
 */
@Composable
fun HomeNavGraph(
    homeNavController: NavHostController,
    topNavController: NavHostController,
    noTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> AnimatedContentTransitionScope.SlideDirection,
) {
    // The route "graph_home" given to this NavHost is the name every destination below passes to
    // getBackStackEntry when it looks for a shared view model owner.
    NavHost(
        navController = homeNavController,
        route = "graph_home",
        startDestination = Screen.HOME.route,
    ) {


        // The back stack entry parameter is used twice below: once to read the saved state flag,
        // and once by handleMachineCareEvent, which checks its route to choose between the descale
        // and clean branches.
        composable(
            route = Screen.MACHINE_CARE_MACHINE_CARE.route,
        ) { navBackStackEntry ->

            // Share the view model scoped to the home graph when that entry is on the back stack
            val parentEntry = remember(
                key1 = homeNavController.currentBackStackEntry
            ) {
                // getBackStackEntry throws IllegalArgumentException when "graph_home" is not on
                // the back stack; runCatching turns that into null so the local owner is used
                // instead of crashing.
                runCatching {
                    homeNavController.getBackStackEntry("graph_home")
                }.getOrNull()
            }
            // Order matters: the graph entry comes first so every screen in this graph gets the
            // same MachineCareViewModel instance; the local owner only gives a screen-scoped
            // instance.
            val viewModelStoreOwner = parentEntry
                ?: LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            // Resolved against the chosen owner, so the state seen here matches the state seen by
            // the water hardness error screen when both use the graph entry.
            val machineCareVm: MachineCareViewModel = hiltViewModel(viewModelStoreOwner)

            // A missing key or a null value is treated as false, so the update is triggered only
            // when a previous screen explicitly set true.
            val shouldTriggerUpdate =
                navBackStackEntry.savedStateHandle.get<Boolean>("TRIGGER_PERMISSIONS_UPDATE") ?: false

            // The state is read on every recomposition of this destination and passed through
            // unchanged.
            val uiState = machineCareVm.state

            // Remembered on all three captured values so the lambda identity stays stable across
            // recompositions and MachineCareScreen is not recomposed for a new callback.
            val onEvent = remember(
                homeNavController,
                navBackStackEntry,
                machineCareVm,
            ) {
                { event: MachineCareEvent ->
                    handleMachineCareEvent(
                        event,
                        homeNavController,
                        navBackStackEntry,
                        machineCareVm,
                    )
                }
            }

            // shouldTriggerUpdate is read from the saved state handle but not removed from it, so
            // it keeps the same value on later recompositions of this entry.
            MachineCareScreen(
                shouldTriggerUpdate = shouldTriggerUpdate,
                uiState = uiState,
                onEvent = onEvent
            )
        }

        // This destination is opened by the OnChangeWaterHardness branch of
        // handleMachineCareEvent.
        composable(Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route) {
            // Same lookup as the machine care screen; both must resolve to the graph entry to
            // share one view model and its state.
            val parentEntry = remember(
                key1 = homeNavController.currentBackStackEntry
            ) {
                runCatching {
                    homeNavController.getBackStackEntry("graph_home")
                }.getOrNull()
            }
            // If there is neither a graph entry nor a local owner, composing this destination
            // throws IllegalStateException.
            val viewModelStoreOwner = parentEntry
                ?: LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            val machineCareVm: MachineCareViewModel = hiltViewModel(viewModelStoreOwner)

            val uiState = machineCareVm.state

            // The back stack entry is not a key here because handleMachineCareEvent5 never reads
            // it.
            val onEvent = remember(
                homeNavController,
                machineCareVm,
            ) {
                { event: MachineCareEvent ->

                    handleMachineCareEvent5(
                        event,
                        homeNavController,
                        machineCareVm,
                    )
                }
            }

            MachineCareWaterHardnessErrorScreen(
                uiState = uiState,
                onEvent = onEvent
            )
        }



        // Both outcomes of this screen leave it: cancel pops one entry, and every other event
        // navigates to the order creation rack graph.
        composable(
            Screen.COFFEE_VOLUME_UPDATING_SETTINGS_SAVED.route
        ) {
            // Scoping to the graph entry lets this saved screen read the CoffeeVolumeViewModel
            // state filled in by earlier screens of the graph.
            val parentEntry = remember(
                key1 = homeNavController.currentBackStackEntry
            ) {
                runCatching {
                    homeNavController.getBackStackEntry("graph_home")
                }.getOrNull()
            }
            val viewModelStoreOwner = parentEntry
                ?: LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            // When the graph entry is the owner, this returns the same CoffeeVolumeViewModel
            // instance that any other destination in this graph gets by the same lookup.
            val coffeeVolumeVm: CoffeeVolumeViewModel = hiltViewModel(viewModelStoreOwner)

            val uiState = coffeeVolumeVm.state

            // The lambda is rebuilt only when the view model or the controller changes, so the
            // screen keeps a stable callback between recompositions.
            val onEvent = remember(
                coffeeVolumeVm,
                homeNavController,
            ) {
                { event: CoffeeVolumeEvent ->
                    handleCoffeeVolumeEvent(
                        coffeeVolumeVm,
                        homeNavController,
                        event
                    )
                }
            }

            CoffeeVolumeUpdatingSettingsSaveScreen(
                uiState = uiState,
                onEvent = onEvent
            )
        }
    }
}
/**
 * Events from the machine care screen; the route of the entry that raised the event decides
 * whether retry and try again act on descaling or on cleaning.
 */
private fun handleMachineCareEvent(
    event: MachineCareEvent,
    navController: NavController,
    navBackStackEntry: NavBackStackEntry,
    machineCareVm: MachineCareViewModel
) {
    // The permission and dialog events are forwarded unchanged, so the view model alone decides
    // what each one does.
    when (event) {

        is MachineCareEvent.OnAccessibilityPermissionGranted,
        is MachineCareEvent.OnBluetoothPermissionGranted,
        is MachineCareEvent.OnShowPermissionAlertDialog,
        is MachineCareEvent.OnNotificationsPermissionGranted,
        is MachineCareEvent.OnDialogDismissed,
            -> machineCareVm.handleEvents(
            event
        )

        is MachineCareEvent.OnRetryError ->
            if (navBackStackEntry.destination.route == Screen.MACHINE_DESCALING_ERROR.route) {
                // Example: when the event comes from an entry whose route is
                // MACHINE_DESCALING_ERROR, a retry shows the descale error screen. From any other
                // route, including machine care itself, it shows the clean error screen.
                machineCareVm.setDescaleErrorScreenVisible(true)
            } else machineCareVm.setCleanErrorScreenVisible(true)

        is MachineCareEvent.OnTryAgain -> if (navBackStackEntry.destination.route == Screen.MACHINE_DESCALING_ERROR.route) {
            // Unlike retry, try again both shows the error screen and restarts the process by
            // sending the matching start event to the view model.
            machineCareVm.setDescaleErrorScreenVisible(true)
            machineCareVm.handleEvents(
                MachineCareEvent.OnStartMachineDescaling
            )
        } else {
            // This is the clean side of the same route check. It is taken for every route except
            // MACHINE_DESCALING_ERROR.
            machineCareVm.setCleanErrorScreenVisible(true)
            machineCareVm.handleEvents(
                MachineCareEvent.OnStartMachineClean
            )
        }

        is MachineCareEvent.OnCloseWaterHardnessScreen -> machineCareVm.handleEvents(event)

        is MachineCareEvent.OnNavigateToSupportPage -> {
            // Written to the previous entry so the screen that is returned to after support does
            // not attempt an automatic connection; does nothing when there is no previous entry.
            navController.previousBackStackEntry?.savedStateHandle?.set(
                SHOULD_TRY_AUTO_CONNECT,
                false,
            )
            machineCareVm.handleEvents(
                event
            )
            // Navigation happens after the view model handles the event, so the view model work
            // starts while this entry is still on top.
            navController.navigate(Screen.SUPPORT.route)
        }

        is MachineCareEvent.OnBottomSheetDismissed -> {}

        is MachineCareEvent.OnBottomSheetViewCliked -> {}

        is MachineCareEvent.OnStartMachineFlowchart -> {
            // canDescale picks the flowchart that includes descaling; otherwise only the clean
            // flowchart is shown.
            navController.navigate(
                if (event.canDescale) Screen.MACHINE_CARE_FLOW_CHART_DESCALE_CLEAN.route else Screen.MACHINE_CARE_FLOW_CHART_CLEAN.route
            )
        }

        is MachineCareEvent.OnStartMachineCleanClicked -> machineCareVm.handleEvents(event)
        is MachineCareEvent.OnStartMachineClean -> machineCareVm.handleEvents(event)

        is MachineCareEvent.OnStartDescaleClicked -> {}
        is MachineCareEvent.OnStartMachineDescaling -> {}
        is MachineCareEvent.OnChangeWaterHardnessClicked -> {}
        is MachineCareEvent.OnChangeWaterHardness -> {
            // Only navigation happens in this branch; the view model never receives
            // OnChangeWaterHardness here.
            navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route)
        }

        // These events throw NotImplementedError if they ever reach this handler.
        MachineCareEvent.OnMachineCleanErrorScreenDisplayed -> TODO()
        MachineCareEvent.OnMachineCleanErrorShown -> TODO()
        MachineCareEvent.OnMachineCleanErrorEnded -> TODO()
        MachineCareEvent.OnMachineDescaleErrorScreenDisplayed -> TODO()
        MachineCareEvent.OnMachineDescaleErrorShown -> TODO()
        MachineCareEvent.OnMachineDescaleErrorEnded -> TODO()
    }
}

/**
 * Events from the water hardness error screen; unlisted events go to the view model, and the
 * listed no-op events are deliberately ignored here.
 */
private fun handleMachineCareEvent5(
    event: MachineCareEvent,
    navController: NavController,
    machineCareVm: MachineCareViewModel,
) {
    when (event) {
        is MachineCareEvent.OnCloseWaterHardnessScreen -> {
            // Closing pops back to the screen that opened this one instead of forwarding the event
            // to the view model.
            navController.navigateBack()
        }

        is MachineCareEvent.OnStartMachineDescaling -> {}

        is MachineCareEvent.OnNavigateToSupportPage -> {
            // This branch follows the same order as the machine care handler: clear the
            // auto-connect flag on the previous entry, let the view model handle the event, then
            // open support.
            navController.previousBackStackEntry?.savedStateHandle?.set(
                SHOULD_TRY_AUTO_CONNECT,
                false,
            )
            machineCareVm.handleEvents(
                event
            )
            navController.navigate(Screen.SUPPORT.route)
        }

        is MachineCareEvent.OnBottomSheetDismissed -> {}
        is MachineCareEvent.OnStartDescaleClicked -> {}
        is MachineCareEvent.OnStartMachineClean -> {}
        is MachineCareEvent.OnStartMachineCleanClicked -> {}
        is MachineCareEvent.OnStartMachineFlowchart -> {}

        else -> machineCareVm.handleEvents(event)
    }
}

/**
 * Most branches navigate first and then let the view model see the event; the remaining events are
 * split between handleSettingsEvent and handleSettingsDoneEvent.
 */
fun onSettingsEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    settingsViewModel: SettingsViewModel
) {
    // Each navigate helper is called with homeNavController, so every settings screen opened here
    // is pushed onto the home graph's back stack.
    when (event) {
        SettingsEvent.OnUpdateDeviceName -> {
            navigateToSettingsUpdateDeviceName(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        is SettingsEvent.OnRemoveMachineSuccess -> {
            // Removal success goes to SETTINGS_REMOVE_DONE, the same route that OnHardResetSuccess
            // uses in the failure handler.
            homeNavController.navigate(Screen.SETTINGS_REMOVE_DONE.route)
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnCheckFOTA -> {
            // fromHome is passed in the route path; needToPopup is false, so the home entry stays
            // on the back stack below the update screen.
            navigateToSettingsUpdate(
                navController = homeNavController,
                needToPopup = false,
                fromHome = true
            )
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnManuals -> {
            navigateToSettingsManuals(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnCustomCareSupport -> {
            navigateToSettingsSupport(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnShowAppVersion -> {
            navigateToSettingsAppVersion(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnShowLibraries -> {
            navigateToSettingsLibraries(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnPrivacyPolicy -> {
            navigateToSettingsPrivacyPolicy(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnTermsOfUse -> {
            navigateToSettingsTermsOfUse(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        is SettingsEvent.OnRemoveMachine -> {
            navigateToRemoveMachine(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnDeviceInfo -> {
            // This is the only navigate helper in this when that also receives the view model.
            navigateToCurrentConnectedDeviceInfo(homeNavController, settingsViewModel)
            settingsViewModel.handleEvents(event)
        }


        is SettingsEvent.OnRemoveSingleMachine -> {
            navigateToSettingsRemoveSingleMachine(homeNavController)
            settingsViewModel.handleEvents(event)
        }


        is SettingsEvent.OnSoftReset -> {
            navigateToSettingsSoftReset(homeNavController)
            settingsViewModel.handleEvents(event)
        }

        // These three are forwarded to handleSettingsEvent, whose else branch covers only
        // OnHardReset.
        SettingsEvent.OnUpdateDeviceNameSuccess, SettingsEvent.OnHardReset, SettingsEvent.OnBack -> {
            handleSettingsEvent(event, homeNavController, settingsViewModel)
        }

        SettingsEvent.OnFailureExit, SettingsEvent.OnFailureGoToCustomerCare,
        is SettingsEvent.OnFailureTryAgain, SettingsEvent.OnHardResetSuccess -> {
            // OnHardResetSuccess is grouped with the failure events because
            // handleSettingsFailureEvent holds its branch.
            handleSettingsFailureEvent(event, homeNavController, settingsViewModel)
        }

        else -> {
            // Every unlisted event goes to handleSettingsDoneEvent, which navigates only for
            // OnDone.
            handleSettingsDoneEvent(event, homeNavController, settingsViewModel)
        }
    }
}

private fun handleSettingsEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    settingsViewModel: SettingsViewModel
) {
    when (event) {
        SettingsEvent.OnBack -> {
            // Back navigates first and notifies the view model second. OnUpdateDeviceNameSuccess
            // below stops polling before navigating and passes its own event last.
            homeNavController.navigateBack()
            settingsViewModel.handleEvents(event)
        }

        SettingsEvent.OnUpdateDeviceNameSuccess -> {
            // Polling is stopped before popping back home so no update lands on screens that are
            // being removed.
            settingsViewModel.handleEvents(SettingsEvent.OnStopMachinePolling)
            // Pops everything above home but keeps home itself; does nothing if home is not on the
            // back stack.
            homeNavController.popBackStack(Screen.HOME.route, inclusive = false)
            settingsViewModel.handleEvents(event)
        }

        else -> {
            settingsViewModel.handleEvents(event)
        }
    }
}

private fun handleSettingsFailureEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    settingsViewModel: SettingsViewModel
) {
    when (event) {
        SettingsEvent.OnFailureExit -> {
            // Uses the literal key string rather than the SHOULD_TRY_AUTO_CONNECT constant; both
            // must stay equal for the previous screen to read the flag.
            homeNavController.previousBackStackEntry?.savedStateHandle?.set(
                "SHOULD_TRY_AUTO_CONNECT",
                false,
            )
            settingsViewModel.handleEvents(event)
            // The flag is written before the pop, while the screen to return to is still
            // previousBackStackEntry. After popBackStack that screen becomes the current entry,
            // and previousBackStackEntry would point at a different one.
            homeNavController.popBackStack()
        }

        SettingsEvent.OnFailureGoToCustomerCare -> {
            homeNavController.previousBackStackEntry?.savedStateHandle?.set(
                "SHOULD_TRY_AUTO_CONNECT",
                false,
            )

            settingsViewModel.handleEvents(event)
            // Unlike exit, this branch keeps the failure screen on the back stack, so returning
            // from support lands on it.
            homeNavController.navigate(Screen.SUPPORT.route)
        }

        is SettingsEvent.OnFailureTryAgain -> {
            settingsViewModel.handleEvents(event)
            // A FOTA retry returns to the update check when the failed step was checking, and to
            // the update-available screen otherwise.
            if (event.fromFota) {
                // Example: fromFota true with fotaPrevStatus Checking goes to the update route
                // with needToPopup true, which clears the graph first. fromFota true with any
                // other status opens the update-available screen.
                if (event.fotaPrevStatus == FotaStatus.Checking) {
                    navigateToSettingsUpdate(
                        navController = homeNavController,
                        needToPopup = true
                    )
                } else {
                    navigateToSettingsUpdateAvailable(homeNavController)
                }
            } else {
                // Reset errors are checked in order: soft reset first, then hard reset, and only
                // if neither is in error is the failure handled as a remove machine error.
                when (settingsViewModel.state.softResetStatus) {
                    is SoftResetStatus.Error -> {
                        homeNavController.navigateBack()
                        // The branch type is cast again because softResetStatus is read through
                        // the view model's state property, which Kotlin cannot smart cast.
                        settingsViewModel.handleSoftResetError(
                            errorType = (settingsViewModel.state.softResetStatus as SoftResetStatus.Error).errorType
                        )
                    }

                    else -> {
                        if (settingsViewModel.state.hardResetStatus is HardResetStatus.Error) {
                            homeNavController.navigateBack()
                            // The same cast pattern applies to hardResetStatus, which is read
                            // through state again after the is check.
                            settingsViewModel.handleHardResetError(
                                (settingsViewModel.state.hardResetStatus as HardResetStatus.Error).errorType
                            )
                        } else {
                            homeNavController.navigateBack()
                            // This branch is reached only when neither reset status is an error;
                            // it goes back and hands the current machineError to the view model.
                            settingsViewModel.handleRemoveMachineError(settingsViewModel.state.machineError)
                        }
                    }
                }
            }
        }

        SettingsEvent.OnHardResetSuccess -> {
            // The navigation to the done screen happens before the view model sees the success
            // event.
            homeNavController.navigate(Screen.SETTINGS_REMOVE_DONE.route)
            settingsViewModel.handleEvents(event)
        }

        else -> {
            settingsViewModel.handleEvents(event)
        }
    }
}

private fun handleSettingsDoneEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    settingsViewModel: SettingsViewModel
) {
    when (event) {
        SettingsEvent.OnDone -> {
            // The view model handles OnDone before the back stack is replaced, so it acts while
            // the done screen is still the current entry.
            settingsViewModel.handleEvents(event)
            // Popping the whole graph inclusively before navigating to "graph_home" leaves a fresh
            // graph as the only content of the back stack.
            homeNavController.navigate("graph_home") {
                popUpTo(homeNavController.graph.id) { inclusive = true }
            }
        }

        else -> {
            settingsViewModel.handleEvents(event)
        }
    }
}

/**
 * Adds an inclusive popUpTo of the whole graph only when needToPopup is true; otherwise the
 * builder is left unchanged.
 */
fun popUpToHomeIfNeeded(
    needToPopup: Boolean = false,
    navController: NavController,
    builder: NavOptionsBuilder,
) {
    // Callers that leave out needToPopup get false, so by default a navigation through this helper
    // keeps the existing back stack.
    if (needToPopup) {
        with(builder) {
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }
}

fun navigateToCupSizeDetails(
    navController: NavController,
) {
    navController.navigate(Screen.CUP_SIZE_DETAILS.route)
}

fun navigateToCupSizeSaved(
    navController: NavController,
) {
    navController.navigate(Screen.CUP_SIZE_SAVED.route)
}


fun navigateToSettingsUpdateAvailable(
    navController: NavController,
) {
    navController.navigate(Screen.SETTINGS_UPDATE_AVAILABLE.route) {
        // The pop behaviour comes from buildPopToHomeOptions, which is called with this
        // NavOptionsBuilder as its receiver.
        buildPopToHomeOptions(navController)
    }
}

fun navigateToSettingsDeviceInfo(
    navController: NavController,
    machineId: String?,
    shouldTriggerAutoConnect: Boolean,
) {
    // machineId is left out of the route when it is null or empty, so the destination sees it as
    // absent rather than as an empty value.
    if (machineId.isNullOrEmpty()) {
        // Example: with machineId null and shouldTriggerAutoConnect true, the route is
        // SETTINGS_DEVICE_INFO followed by ?shouldAutoConnect=true. With machineId "A1", it
        // becomes ?machineId=A1&shouldAutoConnect=true.
        navController.navigate(Screen.SETTINGS_DEVICE_INFO.route + "?shouldAutoConnect=$shouldTriggerAutoConnect")
    } else {
        navController.navigate(Screen.SETTINGS_DEVICE_INFO.route + "?machineId=$machineId&shouldAutoConnect=$shouldTriggerAutoConnect")
    }
}

fun navigateToSettingsUpdate(
    navController: NavController,
    needToPopup: Boolean = false,
    fromHome: Boolean = false,
) {
    // fromHome is added as a path segment, so the SETTINGS_UPDATE route must declare a matching
    // argument.
    navController.navigate(Screen.SETTINGS_UPDATE.route + "/${fromHome}") {
        // Example: navigateToSettingsUpdate(controller, needToPopup = true) navigates with the
        // segment /false and pops the whole graph. The OnCheckFOTA call uses /true and pops
        // nothing.
        popUpToHomeIfNeeded(needToPopup, navController, this)
    }
}

/**
 * Wraps the navigateBack extension so that it can be called with the controller passed as an
 * argument.
 */
fun navigateBack(navController: NavController) {
    navController.navigateBack()
}

private fun handleCoffeeVolumeEvent(
    coffeeVolumeVm: CoffeeVolumeViewModel,
    controller: NavHostController,
    event: CoffeeVolumeEvent,
) {
    when (event) {
        // Cancel pops one entry back; every other event moves on to the order creation rack graph.
        CoffeeVolumeEvent.OnCancelOrderCoffee -> {
            coffeeVolumeVm.handleEvents(event)
            // The view model sees the cancel before the pop, while this entry is still on top.
            controller.popBackStack()
        }

        else -> {
            coffeeVolumeVm.handleEvents(event)
            // The pop options come from popUpToGraphStartSingleTop, so how much of the back stack
            // is cleared before this navigation is decided there.
            controller.navigate(Graph.ORDER_CREATION_RACK.route) {
                popUpToGraphStartSingleTop(controller, this)
            }
        }
    }
}

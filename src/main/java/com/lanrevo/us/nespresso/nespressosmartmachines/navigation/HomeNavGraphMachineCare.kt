/*
 * Wires the machine care screens into the home navigation graph: machineCareDestinations maps each
 * route to a composable that resolves a MachineCareViewModel and hands its screen the state plus
 * an event callback. Every destination looks up the "graph_home" back stack entry. When that entry
 * is found, it takes the view model from the entry's store, so all machine care screens read and
 * write one shared instance; otherwise each screen gets its own. Each callback feeds a screen's
 * MachineCareEvent into a handler that forwards it to handleEvents, navigates, or both, in an
 * order chosen per event. Some handlers first call consumePush on the view model before acting.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareCapsuleDetectedErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareInterruptedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareOptionResumeScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareOptionScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareOptionStepScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessSettingScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessSettingsSaveScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessTestMissingScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessTestWaterScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessUpdatingSettingsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.WaterHardnessFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu
import timber.log.Timber

// Part of the home graph (HomeNavGraph.kt): the machine care destinations and their event
// handlers. homeNavGraph registers them through machineCareDestinations.

// Route of the home graph; its back stack entry scopes the view models shared by the home screens.
private const val GRAPH_HOME = "graph_home"

/**
 * Registers one composable per machine care route on this graph builder. Inside each lambda, this
 * is the destination's AnimatedContentScope and it is the NavBackStackEntry created for the route.
 * Both are passed on with the same NavHostController, so every handler navigates on the controller
 * that owns the home graph.
 */
internal fun NavGraphBuilder.machineCareDestinations(controller: NavHostController) {
    // Entry screen of the flow. Only this destination reads the permissions trigger from its own
    // entry's saved state, and it passes that entry to its handler so the trigger can be cleared
    // there later.
    composable(route = Screen.MACHINE_CARE.route) {
        MachineCareDestination(
            homeNavController = controller,
            scope = this,
            entry = it
        )
    }
    // The option screen and the water hardness test screen below both send their events to
    // handleMachineCareOptionEvent, so the same event behaves alike on either screen.
    composable(route = Screen.MACHINE_CARE_OPTION.route) {
        machineCareDestination(
            homeNavController = controller,
            scope = this,
            entry = it
        )
    }
    // Step screen events pass through dispatchMachineCareOptionStepEvent, which reorders the
    // arguments for handleOptionStepEvent.
    composable(route = Screen.MACHINE_CARE_OPTION_STEP.route) {
        MachineCareOptionStepDestination(
            controller = controller,
            backStackEntry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_OLD_CAPSULE_DETECTED.route) {
        MachineCareCapsuleDetectedErrorDestination(
            controller = controller,
            backStackEntry = it
        )
    }
    // The interrupted and resume screens both handle OnResumeInProgress by popping back to the
    // MACHINE_CARE_OPTION_STEP entry, so both rely on that entry still being on the back stack
    // below them.
    composable(route = Screen.MACHINE_CARE_INTERRUPTED_SCREEN.route) {
        MachineCareStartedInterrupted(
            navController = controller,
            navBackStackEntry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_OPTION_RESUME_SCREEN.route) {
        MachineCareStartedResume(
            navController = controller,
            navBackStackEntry = it
        )
    }

    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_TEST.route) {
        machineCareWaterTestRoute(
            navController = controller,
            scope = this,
            entry = it
        )
    }

    // This screen's events use the help handler, not the option handler used by the test screen
    // above.
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_MISSING_STRIP_TEST.route) {
        machineCareMissingWaterTestRoute(
            navController = controller,
            scope = this,
            entry = it
        )
    }
    // Updating settings screen; its success event moves on to the saved screen through
    // handleMachineCareWaterHardnessEvent.
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_UPDATING_SETTINGS.route) {
        composeMachineCareWaterHardnessSettings(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    // The saved and setting routes take only the controller. They resolve the view model
    // themselves and never see the AnimatedContentScope or the entry.
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_SETTINGS_SAVED.route) {
        MachineCareWaterHardnessSettingsSaveRoute(
            homeNavController = controller
        )
    }
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_SETTING.route) {
        MachineCareWaterHardnessSettingRoute(
            homeNavController = controller
        )
    }

    // Error screen. Its retry pops this screen before the view model handles the retry.
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route) {
        MachineCareWaterHardnessDestination(
            homeNavController = controller,
            scope = this,
            entry = it
        )
    }
    // Failure screens. A water hardness failure returns to the setting screen on exit, and a
    // machine care failure goes through handleMachineCareNavigation.
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_FAILURE_SCREEN.route) {
        composeWaterHardnessFailure(
            controller = controller,
            backStackEntry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_FAILURE_SCREEN.route) {
        composeMachineCareFailure(
            controller = controller,
            backStackEntry = it
        )
    }
}

/**
 * Composes the machine care screen. It picks the view model owner explicitly, reads the
 * TRIGGER_PERMISSIONS_UPDATE flag from this destination's own entry, and builds a remembered
 * callback that routes events through handleMachineCareEvent together with that entry. Because the
 * owner is chosen by hand, the composition's local owner is used only when no home graph entry
 * exists, and an IllegalStateException is thrown only when neither is available.
 */
@Composable
private fun MachineCareDestination(
    homeNavController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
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
                entry.savedStateHandle.get<Boolean>("TRIGGER_PERMISSIONS_UPDATE") ?: false

            val uiState = machineCareVm.state

            // Remembered on all three captured values so the lambda identity stays stable across
            // recompositions and MachineCareScreen is not recomposed for a new callback.
            val onEvent = remember(
                homeNavController,
                entry,
                machineCareVm,
            ) {
                { event: MachineCareEvent ->
                    handleMachineCareEvent(
                        event,
                        homeNavController,
                        entry,
                        machineCareVm,
                    )
                }
            }

            // triggerPermissionsUpdate is true only after a previous screen stored true under the
            // key. Once an OnOptionClick with the water hardness id removes the key, a later
            // composition of this same entry reads false.
            MachineCareScreen(
                triggerPermissionsUpdate = shouldTriggerUpdate,
                state = uiState,
                onEvent = onEvent
            )
}

/**
 * Composes the option screen with the same home graph lookup. When the graph entry is missing it
 * calls hiltViewModel() with its default owner, rather than the explicit local owner chain used by
 * the machine care screen.
 */
@Composable
private fun machineCareDestination(
    homeNavController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        // Same fallback rule as above: shared through "graph_home" when present, otherwise private
        // to this destination.
        val viewModel: MachineCareViewModel =
            parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        // In the option handler, OnOptionStart navigates to the step screen with needToPopup set
        // to true and never tells the view model.
        MachineCareOptionScreen(
            state = viewModel.state,
            onEvent = { event ->
                handleMachineCareOptionEvent(event, homeNavController, viewModel)
            }
        )
}

/**
 * Composes the care step screen. The step handler sends the flow from here to the failure,
 * interrupted, resume or old capsule screens.
 */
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
    // State and callback are passed by position; the callback reorders its arguments through
    // dispatchMachineCareOptionStepEvent.
    MachineCareOptionStepScreen(
        viewModel.state,
        { event -> dispatchMachineCareOptionStepEvent(controller, viewModel, event) },
    )
}

/**
 * Composes the old capsule error screen, which receives only an event callback and no state. The
 * view model is still resolved so that retry and exit events reach the shared instance.
 */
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
        { event -> handleCapsuleDetectedErrorEvent(event, controller, viewModel) },
    )
}

/**
 * Composes the interrupted screen, which the step handler pushes on OnWaterTankEmpty or
 * OnGoToProcess.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareStartedInterrupted(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // This looks up the home graph by the literal "graph_home" rather than Graph.HOME.route. If
    // the two ever differ, this screen silently gets its own view model instead of the shared one.
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching {
            navController.getBackStackEntry("graph_home")
        }.getOrNull()
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val state = machineCareViewModel.state
    // Events go to handleMachineCareInterruptedEvent. Exit returns to the option screen,
    // OnResumeInProgress pops back to the step entry, and every other event only reaches the view
    // model.
    MachineCareInterruptedScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareInterruptedEvent(event, navController, machineCareViewModel)
        }
    )
}

/**
 * Composes the resume screen, pushed by the step handler on OnProcessPaused and by the OnResume
 * branches of the failure and resume handlers.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareStartedResume(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching {
            navController.getBackStackEntry("graph_home")
        }.getOrNull()
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val state = machineCareViewModel.state
    // Its events go through handleMachineCareResumeEvent. That handler clears the pending push on
    // exit, restart, resume, resume-in-progress and customer care events, but not in its fallback
    // branch.
    MachineCareOptionResumeScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareResumeEvent(event, navController, machineCareViewModel)
        }
    )
}

/**
 * Composes the water hardness test screen. The graph lookup uses HOME_ROUTE_GRAPH instead of the
 * "graph_home" literal used by most destinations here, so the view model is shared only while that
 * constant names the same entry.
 */
@Composable
private fun machineCareWaterTestRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val machineCareViewModel: MachineCareViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // The trailing lambda is the event callback. It reuses the option screen's handler:
        // OnDoNotHaveStripTest updates the view model and then calls
        // navigateToWaterHardnessMissingStripTest, while OnGetWaterHardnessSuccess navigates first
        // and updates the view model after.
        MachineCareWaterHardnessTestWaterScreen(machineCareViewModel.state) { event ->
            handleMachineCareOptionEvent(event, navController, machineCareViewModel)
        }
}

/**
 * Composes the screen shown for the OnDoNotHaveStripTest path. It uses the same HOME_ROUTE_GRAPH
 * lookup as the test screen.
 */
@Composable
private fun machineCareMissingWaterTestRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val machineCareViewModel: MachineCareViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // Help handler: OnBack and OnGotIt go back, OnGoToCustomerSupport opens support, and none
        // of those three reach the view model. Every other event only updates the view model.
        MachineCareWaterHardnessTestMissingScreen(machineCareViewModel.state) { event ->
            handleMachineCareHelpEvent(event, navController, machineCareViewModel)
        }
}

/**
 * Composes the screen shown while new water hardness settings are applied. The setting screen's
 * OnSaveWaterHardness event pushes this route.
 */
@Composable
private fun composeMachineCareWaterHardnessSettings(
    controller: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // Share the view model with the home graph entry when it is on the back stack.
    val parentEntry = remember(controller.currentBackStackEntry) {
        // Without the home graph entry, water hardness settings get a fresh MachineCareViewModel
        // rather than the shared one.
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    val model: MachineCareViewModel =
        if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
    val state = model.state
    // Events go to handleMachineCareWaterHardnessEvent. OnSetWaterHardnessSuccess updates the view
    // model and then moves to the saved screen, and OnWaterHardnessFailure opens the water
    // hardness failure screen.
    MachineCareWaterHardnessUpdatingSettingsScreen(
        state = state,
        onEvent = { event -> forwardMachineCareWaterHardnessEvent(controller, model, event) }
    )
}

/**
 * Composes the water hardness setting screen. OnFailureExit on the failure screen pops the back
 * stack down to this route and keeps it.
 */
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
        // onMachineCareEvent reorders the arguments for handleWaterHardnessSettingEvent.
        onMachineCareEvent(homeNavController, viewModel, it)
    }
}

/**
 * Like the setting route, this route resolves its view model from the controller alone, with no
 * back stack entry parameter.
 */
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

/**
 * Composes the water hardness error screen. It uses the same owner chain as the machine care
 * screen: the graph entry first, then the local owner, else an IllegalStateException.
 */
@Composable
private fun MachineCareWaterHardnessDestination(
    homeNavController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
            // Same lookup as the machine care screen; both must resolve to the graph entry to
            // share one view model and its state.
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

            val machineCareVm: MachineCareViewModel = hiltViewModel(viewModelStoreOwner)

            val uiState = machineCareVm.state

            // The back stack entry is not a key here because the handler never reads it.
            val onEvent = remember(
                homeNavController,
                machineCareVm,
            ) {
                { event: MachineCareEvent ->

                    handleMachineCareErrorEvent(
                        event,
                        homeNavController,
                        machineCareVm,
                    )
                }
            }

            // OnBackToMachineCare returns to the machine care route after the view model has seen
            // it. OnContactCustomerCare updates the view model and then opens support.
            MachineCareWaterHardnessErrorScreen(
                state = uiState,
                onEvent = onEvent
            )
}

/**
 * Composes the water hardness failure screen. GRAPH_HOME holds the same "graph_home" string as the
 * literals elsewhere, so this lookup resolves the same entry.
 */
@Composable
fun AnimatedContentScope.composeWaterHardnessFailure(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Same lookup as the other home screens: re-run when the current entry changes, and a missing
    // graph yields null rather than an exception.
    val navGraphEntry: NavBackStackEntry? = remember(controller.currentBackStackEntry) {
        // Catching Throwable, not only IllegalArgumentException, gives the same null result for
        // any failure of the lookup.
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
    // The trailing lambda sends each event through onWaterHardnessFailureEvent.
    WaterHardnessFailureScreen(model.state) { onWaterHardnessFailureEvent(controller, model, it) }
}

/**
 * Reorders (controller, model, event) into the (event, controller, model) order of
 * handleWaterHardnessFailureEvent.
 */
fun onWaterHardnessFailureEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleWaterHardnessFailureEvent(event, controller, model)
}

/**
 * Composes the machine care failure screen, which the step handler pushes on OnMachineCareFailure
 * or OnMachineCareOperationFailure. Lookup and fallback match the water hardness failure screen.
 */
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

/**
 * Adapter from the screen callback to handleMachineCareNavigation, which clears the pending push
 * before any branch runs.
 */
fun onMachineCareFailureEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleMachineCareNavigation(event, controller, model)
}

/**
 * Handles events of the machine care screen. Every branch except OnBLEWaterHardnessFailureScreen
 * forwards the event to the view model before navigating, so the view model sees it while this
 * screen is still the current destination. The entry is the MACHINE_CARE entry and is used only to
 * clear the permissions trigger.
 */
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
            // Navigation to the option screen runs for every option and comes before the trigger
            // removal. Only an optionId equal to MachineCareOptionMenu.WATER_HARDNESS.id clears
            // the flag; any other id leaves it in place.
            navigateToMachineCareOption(machineCareNavController, needToPopup = true)
            if (event.optionId == MachineCareOptionMenu.WATER_HARDNESS.id) {
                // Selecting water hardness clears the pending permissions-update flag on this
                // entry's saved state, so a stale trigger is not acted on later.
                entry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
            }
        }

        is MachineCareEvent.OnPermissionsMissing -> {
            machineCareViewModel.handleEvents(event)
            // Missing permissions and Bluetooth off each lead to their own navigation call after
            // the view model has seen the event.
            navigateToPermissionsMissing(machineCareNavController)
        }

        is MachineCareEvent.OnBTOff -> {
            machineCareViewModel.handleEvents(event)
            navigateToBluetoothOff(machineCareNavController)
        }

        is MachineCareEvent.OnUnPairMachineReconnect -> {
            machineCareViewModel.handleEvents(event)
            // Reconnecting an unpaired machine opens the machine instruction screen.
            machineCareNavController.navigate(Screen.MACHINE_INSTRUCTION.route)
        }

        // This is the only branch that does not forward the event to the view model; it only
        // navigates to the water hardness error screen.
        MachineCareEvent.OnBLEWaterHardnessFailureScreen -> {
            navigateToWaterHardnessError(machineCareNavController)
        }

        else -> {
            // Any other event only updates the view model, and the machine care screen stays where
            // it is.
            machineCareViewModel.handleEvents(event)
        }
    }
}

/**
 * Handles navigation events triggered within various machine care screens and delegates
 * actions to the provided view model or navigates between screens as required.
 *
 * @param event The machine care event triggered in a screen.
 * @param navController The controller used to navigate between screens.
 * @param viewModel The ViewModel managing the state and handling logic for various machine care screens.
 */
fun handleMachineCareOptionEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    // Branches differ in whether the view model is told. OnOptionStart, OnSetWaterHardnessSuccess,
    // OnGoToCustomerSupport, OnGotIt and OnBLEWaterHardnessFailureScreen only navigate, while
    // OnSetWaterHardnessClick only updates the view model.
    when (event) {
        is MachineCareEvent.OnOptionBack -> {
            viewModel.handleEvents(event)
            // navigateBack runs on the controller while the options are built, and Navigation
            // builds them before it pushes MACHINE_CARE. So the back step happens first, and the
            // machine care screen is pushed on what remains.
            navController.navigate(route = Screen.MACHINE_CARE.route) {
                navigateBack(navController)
            }
        }

        MachineCareEvent.OnOptionStart -> {
            navigateToMachineCareOptionStep(navController, needToPopup = true)
        }

        MachineCareEvent.OnSetWaterHardnessClick -> viewModel.handleEvents(event)
        MachineCareEvent.OnGetWaterHardnessSuccess -> {
            // Navigation happens before the view model handles the event, so the water hardness
            // setting screen is already the current destination when state changes.
            navigateToWaterHardnessSetting(navController)
            viewModel.handleEvents(event)
        }

        MachineCareEvent.OnSetWaterHardnessSuccess -> {
            // Set success leaves the flow for a new machine care entry without a view model call.
            navigateAndPopUpToRootDefault(navController)
        }

        MachineCareEvent.OnDoNotHaveStripTest -> {
            viewModel.handleEvents(event)
            navigateToWaterHardnessMissingStripTest(navController)
        }

        MachineCareEvent.OnGoToCustomerSupport -> {
            navController.navigate(route = Screen.SUPPORT.route)
        }

        MachineCareEvent.OnGotIt -> {
            navigateBack(navController)
        }

        MachineCareEvent.OnBLEWaterHardnessFailureScreen -> {
            navigateToWaterHardnessError(navController)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles events of the machine care failure screen.
 */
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

        // Restart, exit and start-new all let the view model react first and then reopen the
        // option screen.
        MachineCareEvent.OnRestartProcess, MachineCareEvent.OnFailureExit, MachineCareEvent.OnGoToNewProcess -> {
            machineCareViewModel.handleEvents(event)
            machineCareNavController.navigate(Screen.MACHINE_CARE_OPTION.route) {
                // This popUpToHome call is made on the controller inside the navigate options
                // builder, so it acts on the controller rather than on the options of this
                // navigate call.
                popUpToHome(machineCareNavController)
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
            // Example: a stack of [..., OPTION_STEP, FAILURE] becomes [..., OPTION_STEP,
            // OPTION_RESUME] after the pop and the push.
            machineCareNavController.navigate(
                Screen.MACHINE_CARE_OPTION_RESUME_SCREEN.route
            )
        }

        else -> {
            machineCareViewModel.handleEvents(event)
        }
    }
}

/**
 * Events of the old capsule screen. Contacting customer care opens support without telling the
 * view model, and try again and exit update the view model in opposite order relative to their
 * navigation.
 */
fun handleCapsuleDetectedErrorEvent(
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

/**
 * Handles various navigation events related to the machine care screens, and delegates actions
 * to the provided [MachineCareViewModel] or navigates the [NavController] accordingly.
 *
 * @param event The machine care event that triggers navigation or viewModel actions.
 * @param navController The controller used to perform navigation between screens.
 * @param viewModel The ViewModel managing the state and handling logic for machine care screens.
 */
fun handleMachineCareResumeEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    // Unlike handleMachineCareNavigation, this handler consumes the pending push only in its named
    // branches; an event that reaches the else branch leaves it pending.
    when (event) {
        MachineCareEvent.OnStepExit, MachineCareEvent.OnRestartProcess -> {
            // The pending push is consumed before navigating so it is not handled again when a
            // machine care screen is shown.
            viewModel.consumePush()
            viewModel.handleEvents(event = event)
            navController.navigate(route = Screen.MACHINE_CARE_OPTION.route) {
                navigateBack(navController)
            }
        }

        is MachineCareEvent.OnResumeInProgress -> {
            viewModel.consumePush()
            // inclusive = false keeps the option step screen and removes only the screens above
            // it, resuming the step in progress.
            navController.popBackStack(
                route = Screen.MACHINE_CARE_OPTION_STEP.route,
                inclusive = false
            )
        }

        is MachineCareEvent.OnResume -> {
            viewModel.consumePush()
            viewModel.handleEvents(event)
            // Here the resume screen is pushed on top of the current entry without popping it
            // first, unlike the OnResume branch of handleMachineCareNavigation.
            navController.navigate(
                route = Screen.MACHINE_CARE_OPTION_RESUME_SCREEN.route
            )
        }

        MachineCareEvent.OnContactCustomerCare -> {
            viewModel.consumePush()
            // Support opens without a view model call, after the pending push is cleared.
            navController.navigate(route = Screen.SUPPORT.route)
        }

        else -> viewModel.handleEvents(event = event)
    }
}

/**
 * Central handler for the care step screen. It decides where the flow goes when a step ends,
 * fails, pauses or detects an old capsule. It tells the view model in every branch except
 * OnStepActionButton, whose delegate makes that call itself.
 */
fun handleOptionStepEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        // Exiting a step and cancelling an error dialog both return to the machine care option
        // screen.
        MachineCareEvent.OnStepExit,
        is MachineCareEvent.OnErrorDialogCancel -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_OPTION.route) {
                // navigateToCupSizeUpdatingOption only calls navigateBack on the controller. This
                // branch therefore takes the same back step as the other exits before
                // MACHINE_CARE_OPTION is pushed.
                navigateToCupSizeUpdatingOption(navController, this)
            }
        }
        MachineCareEvent.OnGoToReadyFinished -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE.route) {
                // Finishing the ready step goes to the machine care screen, with the same back
                // step taken while the options are built.
                navigateToCupSizeUpdatingFromBuilder(navController, this)
            }
        }
        is MachineCareEvent.OnStepActionButton -> {
            // Step actions are not passed to handleEvents here; the delegate decides both the view
            // model call and any navigation.
            handleStepActionButton(event, navController, viewModel)
        }
        // Both failure kinds share one failure screen.
        MachineCareEvent.OnMachineCareFailure,
        MachineCareEvent.OnMachineCareOperationFailure -> {
            viewModel.handleEvents(event)
            // Example: [..., OPTION_STEP] becomes [..., OPTION_STEP, FAILURE]. The step entry
            // stays below, which the failure screen's OnResumeInProgress pop relies on.
            navController.navigate(Screen.MACHINE_CARE_FAILURE_SCREEN.route)
        }
        is MachineCareEvent.OnWaterTankEmpty,
        MachineCareEvent.OnGoToProcess -> {
            viewModel.handleEvents(event)
            // An empty water tank or OnGoToProcess pushes the interrupted screen over the step
            // screen, so a resume can pop back to the step.
            navController.navigate(Screen.MACHINE_CARE_INTERRUPTED_SCREEN.route)
        }
        is MachineCareEvent.OnProcessPaused -> {
            viewModel.handleEvents(event)
            // A pause pushes the resume screen over the step screen, which stays underneath.
            navController.navigate(Screen.MACHINE_CARE_OPTION_RESUME_SCREEN.route)
        }
        MachineCareEvent.OnOldCapsuleDetected -> {
            // Here navigation happens before the view model handles the event, the reverse of the
            // other branches.
            navController.navigate(Screen.MACHINE_CARE_OLD_CAPSULE_DETECTED.route)
            viewModel.handleEvents(event)
        }
        MachineCareEvent.OnGoToCustomerSupport -> {
            viewModel.handleEvents(event)
            // The view model sees the support request before the support screen opens.
            navController.navigate(Screen.SUPPORT.route)
        }
        else -> viewModel.handleEvents(event)
    }
}

fun handleMachineCareInterruptedEvent(
    event: MachineCareEvent,
    navController: NavController,
    machineCareViewModel: MachineCareViewModel
) {
    // Example for the OnResumeInProgress pop: [..., OPTION_STEP, INTERRUPTED] becomes [...,
    // OPTION_STEP]. The boolean argument is inclusive.
    when (event) {
        MachineCareEvent.OnStepExit -> {
            // The view model sees the exit before the navigation, so it handles it while this
            // screen is still on the stack.
            machineCareViewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_OPTION.route) {
                navigateBack(navController)
            }
        }
        is MachineCareEvent.OnResumeInProgress -> {
            // Returns to the existing option step entry without recreating it; the view model is
            // not told about this event.
            navController.popBackStack(Screen.MACHINE_CARE_OPTION_STEP.route, false)
        }
        else -> {
            // Every other event goes to the view model with no navigation.
            machineCareViewModel.handleEvents(event)
        }
    }
}

/**
 * Reorders arguments from (controller, model, event) to the handler's (event, controller, model)
 * so it fits the eventHandler lambda.
 */
private fun forwardMachineCareEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleMachineCareHelpEvent(event, controller, model)
}

/**
 * Reorders the arguments for handleMachineCareWaterHardnessEvent; used by the updating settings
 * screen.
 */
private fun forwardMachineCareWaterHardnessEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleMachineCareWaterHardnessEvent(event, controller, model)
}

/**
 * Adapter for the setting screen. It reorders the arguments into handleWaterHardnessSettingEvent
 * and passes the controller and view model by name.
 */
fun onMachineCareEvent(
    navController: NavHostController,
    viewModel: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleWaterHardnessSettingEvent(
        event,
        navController = navController,
        viewModel = viewModel
    )
}

/**
 * Adapter for the saved screen. It shares its name with the four-argument handler above but takes
 * (controller, model, event), so overload resolution picks it by its parameter types.
 */
fun handleMachineCareEvent(
    navController: NavHostController,
    viewModel: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleMachineCareNavigationEvent(
        event,
        navController = navController,
        viewModel = viewModel
    )
}

/**
 * Picks what the step action button does from the option type stored in the view model state.
 */
fun handleStepActionButton(
    event: MachineCareEvent.OnStepActionButton,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    // The branch depends on the option stored in the view model state, not on the event, so the
    // same button acts differently per care option.
    when (viewModel.state.optionType) {
        // Example: with optionType equal to MachineCareOptionMenu.RINSING.id, the view model gets
        // the event and the app goes back to MACHINE_CARE. An id that is neither listed here nor
        // DESCALING only writes a debug log line.
        MachineCareOptionMenu.EMPTYING.id,
        MachineCareOptionMenu.CLEANING.id,
        MachineCareOptionMenu.RINSING.id,
        MachineCareOptionMenu.RINSING_MILK.id,
        MachineCareOptionMenu.CLEANING_SW.id -> {
            viewModel.handleEvents(event)
            // popHomeBackStack runs inside the navigate options block, so its pop settings apply
            // to this navigation.
            navController.navigate(Screen.MACHINE_CARE.route) {
                navigateBack(navController)
            }
        }
        MachineCareOptionMenu.DESCALING.id -> {
            viewModel.handleEvents(event)
            // Descaling goes on to the step screen again, with needToPopup true, instead of
            // leaving the flow.
            navigateToMachineCareOptionStep(navController, needToPopup = true)
        }
        else -> Timber.d("NO ACTION FOR THIS OPTION")
    }
}

/**
 * Events of the water hardness error screen.
 */
fun handleMachineCareErrorEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnBackToMachineCare -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE.route) {
                navigateBack(navController)
            }
        }
        MachineCareEvent.OnContactCustomerCare -> {
            viewModel.handleEvents(event)
            // The view model sees the request before the support screen opens.
            navController.navigate(Screen.SUPPORT.route)
        }
        MachineCareEvent.OnWaterHardnessErrorTryAgain -> {
            // The back stack is popped before the view model receives the retry event.
            navigateBack(navController)
            viewModel.handleEvents(event)
        }
        else -> {
            viewModel.handleEvents(event)
        }
    }
}

/**
 * Events of the water hardness failure screen.
 */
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
 * Adapter used by the step destination; it reorders (controller, model, event) into the order of
 * handleOptionStepEvent.
 */
fun dispatchMachineCareOptionStepEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    event: MachineCareEvent,
) {
    handleOptionStepEvent(event, controller, model)
}

/**
 * Events of the setting screen. Conditions are tested from top to bottom: == matches the
 * single-object events, and is matches the OnWaterHardnessFailure type.
 */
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
            // Cancelling tells the view model and then goes back one step.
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

/**
 * Events of the saved screen. OnBack goes back with no view model call, and everything else
 * reaches the view model.
 */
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
                navigateBack(navController)
            }
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Help handler for the missing strip test screen.
 */
private fun handleMachineCareHelpEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnBack -> {
            navigateBack(navController)
        }

        // "Got it" behaves exactly like Back and only pops the help screen.
        MachineCareEvent.OnGotIt -> {
            navigateBack(navController)
        }

        MachineCareEvent.OnGoToCustomerSupport -> {
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

private fun handleMachineCareWaterHardnessEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        // OnBack only goes back and never reaches the view model.
        MachineCareEvent.OnBack -> navigateBack(navController)

        is MachineCareEvent.OnWaterHardnessFailure -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_FAILURE_SCREEN.route)
        }

        // The saved screen takes the place of the updating one.
        MachineCareEvent.OnSetWaterHardnessSuccess -> {
            viewModel.handleEvents(event)
            // The view model records success before the navigation; the second argument names the
            // updating route.
            navigateToWaterHardnessSettingsSaved(navController, Screen.MACHINE_CARE_WATER_HARDNESS_UPDATING_SETTINGS.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Called from inside a navigate options block. It takes the builder but only runs navigateBack on
 * the controller.
 */
private fun navigateToCupSizeUpdatingOption(controller: NavController, builder: NavOptionsBuilder) {
    navigateBack(controller)
}

/**
 * Same body as navigateToCupSizeUpdatingOption; the finished-step branch of the step handler uses
 * it.
 */
private fun navigateToCupSizeUpdatingFromBuilder(controller: NavController, builder: NavOptionsBuilder) {
    navigateBack(controller)
}

/**
 * Leaves a finished water hardness flow for the machine care screen, which replaces every screen
 * of the flow above it.
 */
fun navigateAndPopUpToRootDefault(navController: NavController) {
    // Example: [..., MACHINE_CARE, OPTION, WATER_SETTING] becomes [..., MACHINE_CARE] with a new
    // MACHINE_CARE entry. Its saved state has no TRIGGER_PERMISSIONS_UPDATE key, so the machine
    // care screen composes with the trigger false.
    navController.navigate(Screen.MACHINE_CARE.route) {
        popUpTo(Screen.MACHINE_CARE.route) { inclusive = true }
    }
}

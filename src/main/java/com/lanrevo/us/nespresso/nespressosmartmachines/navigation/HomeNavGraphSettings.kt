/*
 * Registers the machine settings destinations on the home navigation graph and connects each
 * screen to a SettingsViewModel and to navigation. Every destination looks up the "graph_home"
 * back stack entry and, when it is present, uses it as the view model owner, so all settings
 * screens share one view model instance and its state. Each destination reads its route arguments
 * or saved-state flags and passes state and an event callback to its screen. The handler functions
 * route each SettingsEvent either to the view model, to a navigation call, or to both, and the
 * order of those two steps differs per event. Flags such as SHOULD_TRY_AUTO_CONNECT,
 * TRIGGER_MACHINE_UPDATE and TRIGGER_PERMISSIONS_UPDATE travel between entries through their
 * saved-state handles, and the handlers clear the trigger flags once they have been consumed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.FotaStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.HardResetStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsDeviceInfoScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsDeviceNameScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsHardResetAndRemoveScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsRemoveMachineDoneScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsRemoveMachineScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsSoftResetCompletedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsSoftResetScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsSoftwareUpdateRequiredScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsUpdateAvailableScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsUpdateCompletedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsUpdateScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SoftResetStatus

// Part of the home graph (HomeNavGraph.kt): the machine settings destinations and their event
// handlers. homeNavGraph registers them through settingsDestinations.

internal fun NavGraphBuilder.settingsDestinations(controller: NavHostController) {
    // machineId has no declared argument type, so it is parsed as a string path segment.
    // SettingsDestination reads it with orEmpty.
    composable(route = "${Screen.SETTINGS.route}/{machineId}") {
        // The lambda's receiver is the AnimatedContentScope and its parameter is the matched back
        // stack entry; both are handed to the destination.
        SettingsDestination(
            navController = controller,
            animatedContentScope = this,
            navBackStackEntry = it
        )
    }
    // This route declares no arguments, so the device name screen gets everything it shows from
    // the shared view model.
    composable(route = Screen.SETTINGS_DEVICE_NAME.route) {
        settingsDeviceNameDestination(
            homeNavController = controller,
            scope = this,
            entry = it
        )
    }

    // Optional query arguments, so this destination matches with or without machineId and
    // shouldAutoConnect; a caller that omits them gets the defaults configured below.
    composable(
        route = "${Screen.SETTINGS_DEVICE_INFO.route}?machineId={machineId}&shouldAutoConnect={shouldAutoConnect}",
        arguments = listOf(
            navArgument("machineId") {
                // Marks machineId as an optional string, so the route still matches when the query
                // part is missing.
                configureOptionalStringArgument()
            },
            navArgument("shouldAutoConnect") {
                // Declares shouldAutoConnect as a boolean so the query value is parsed, not read
                // as a string.
                setBooleanDefaultFalse()
            }
        )
    ) {
        // SettingsDeviceInfoDestination is an extension on AnimatedContentScope, so the lambda's
        // scope is its implicit receiver.
        SettingsDeviceInfoDestination(
            controller = controller,
            backStackEntry = it
        )
    }

    // The machine id is a required path segment, so callers must append "/<id>" to the route.
    composable(route = Screen.SETTINGS_SOFTWARE_UPDATE_REQUIRED.route + "/{machineId}") {
        // The screen's events go to handleSettingsUpdateAvailableEvent, the same handler that is
        // used for an available update.
        SettingsSoftwareUpdateRequiredDestination(
            controller = controller,
            backStackEntry = it
        )
    }

    // There are no arguments; back presses on this screen are ignored by its handler.
    composable(route = Screen.SETTINGS_UPDATE_COMPLETED.route) {
        SettingsUpdateCompleted(
            navController = controller,
            navBackStackEntry = it
        )
    }

    // fromHome is a required path segment; the destination reads it from the back stack entry, so
    // callers must always append it.
    composable(route = Screen.SETTINGS_UPDATE.route + "/{fromHome}") {
        // fromHome is declared without a type, so it reaches SettingsUpdate as a string and is
        // converted there.
        SettingsUpdate(
            navController = controller,
            navBackStackEntry = it
        )
    }

    // The update-available screen uses the three-argument handleSettingsUpdateEvent overload,
    // which has no fromHome flag.
    composable(route = Screen.SETTINGS_UPDATE_AVAILABLE.route) {
        updateAvailableSettingsRoute(
            navController = controller,
            scope = this,
            entry = it
        )
    }

    // The remove-machine screen reads a one-shot TRIGGER_PERMISSIONS_UPDATE flag from its own
    // saved state.
    composable(route = Screen.SETTINGS_REMOVE_MACHINE.route) {
        removeMachineSettingsRoute(
            navController = controller,
            scope = this,
            navBackStackEntry = it
        )
    }

    // The done screen's OnDone rebuilds the whole graph from "graph_home".
    composable(route = Screen.SETTINGS_REMOVE_DONE.route) {
        removeMachineDoneComposable(
            navController = controller,
            scope = this,
            entry = it
        )
    }

    // The failure screen is reached from several flows; its retry logic works out where to go from
    // the view model's reset status.
    composable(route = Screen.SETTINGS_FAILURE.route) {
        settingsFailureComposable(
            navController = controller,
            scope = this,
            entry = it
        )
    }

    // On success, the soft reset screen is replaced by the completed screen through
    // navigateToSettingsSoftResetCompleted.
    composable(route = Screen.SETTINGS_SOFT_RESET.route) {
        SettingsSoftResetDestination(
            controller = controller,
            contentScope = this,
            backStackEntry = it
        )
    }

    // The completed screen only pops itself on OnDone.
    composable(route = Screen.SETTINGS_SOFT_RESET_COMPLETED.route) {
        softResetCompletedDestination(
            homeNavController = controller,
            animatedContentScope = this,
            backStackEntry = it
        )
    }

    // The hard reset screen is reached from settings only when the machine is a Vertuo Up type.
    composable(route = Screen.SETTINGS_HARD_RESET.route) {
        hardResetAndRemoveDestination(
            homeNavController = controller,
            animatedContentScope = this,
            backStackEntry = it
        )
    }
}

/**
 * Main settings screen. It reads machineId from the path and sends every event through
 * handleSettingsMainEvent.
 */
@Composable
private fun SettingsDestination(
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry,
) {
    // Share the view model of the home graph entry while it is on the back stack.
    val parentEntry =
        remember(navController.currentBackStackEntry) {
            // Because the lookup is remembered with currentBackStackEntry as its key, it runs
            // again whenever the top entry changes. A missing "graph_home" entry makes
            // getBackStackEntry throw, and that becomes null here.
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
    // Unlike most destinations here, the fallback owner is named explicitly. If neither the graph
    // entry nor LocalViewModelStoreOwner exists, checkNotNull throws IllegalStateException with
    // the given message.
    val viewModel: SettingsViewModel = hiltViewModel(parentEntry ?: checkNotNull(
        LocalViewModelStoreOwner.current
    ) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })
    // A missing argument bundle or machineId yields an empty string rather than null.
    val machineId = navBackStackEntry.arguments?.getString("machineId").orEmpty()
    // The state is read from the view model on every composition of this destination.
    val state = viewModel.state

    // Keying on the controller and view model keeps the same callback instance across
    // recompositions. A new lambda is created only when one of the two changes.
    val onEvent = remember(navController, viewModel) {
        { event: SettingsEvent -> handleSettingsMainEvent(event, navController, viewModel) }
    }

    // An empty machineId is passed through as it is when the argument was missing.
    SettingsScreen(state = state, machineId = machineId, onEvent = onEvent)
}

/**
 * Device name editor. Its events go to the three-argument handleSettingsEvent, which pops back to
 * home after a successful rename.
 */
@Composable
private fun settingsDeviceNameDestination(
    homeNavController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        // The lookup is re-run when the top entry changes; a missing "graph_home" entry becomes
        // null instead of an exception.
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        // hiltViewModel() with no argument uses the LocalViewModelStoreOwner, which makes the
        // instance private to this destination.
        val viewModel: SettingsViewModel =
            parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        val state = viewModel.state
        // The trailing lambda is the screen's event callback.
        SettingsDeviceNameScreen(state) { event ->
            handleSettingsEvent(event, homeNavController, viewModel)
        }
}

/**
 * Device info screen. Its four-argument event handler gets this entry so that it can clear this
 * entry's trigger flags.
 */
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
        // Remembered per top entry; null when "graph_home" is not on the back stack.
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    // When the graph entry is present, the view model is the same instance that the main settings
    // screen uses.
    val viewModel: SettingsViewModel =
        if (homeGraphEntry != null) hiltViewModel(homeGraphEntry) else hiltViewModel()
    // These flags are read only from the saved-state handle, never from navigation arguments; an
    // absent key means false.
    val triggerMachineUpdate =
        backStackEntry.savedStateHandle.get<Boolean>("TRIGGER_MACHINE_UPDATE") ?: false
    // The screen receives true only while some other code has stored true under this key on this
    // entry.
    val triggerPermissionsUpdate =
        backStackEntry.savedStateHandle.get<Boolean>("TRIGGER_PERMISSIONS_UPDATE") ?: false
    // The arguments are positional: machineId (nullable here, unlike other destinations), the two
    // trigger flags, shouldAutoConnect, state, then the callback. The callback captures
    // backStackEntry so that handlers clear flags on this entry.
    SettingsDeviceInfoScreen(
        machineId,
        triggerMachineUpdate,
        triggerPermissionsUpdate,
        shouldAutoConnect,
        viewModel.state,
        { event -> dispatchDeviceInfoSettingsEvent(controller, backStackEntry, viewModel, event) },
    )
}

/**
 * Shown when a software update is required. The machineId path segment is required, so callers
 * must append it.
 */
@Composable
fun AnimatedContentScope.SettingsSoftwareUpdateRequiredDestination(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Share the view model with the home graph while its entry is on the back stack.
    val homeGraphEntry = remember(controller.currentBackStackEntry) {
        // A missing "graph_home" entry gives null, and the view model then falls back to this
        // destination's own owner.
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    // With the graph entry, the update flow shares state with the other settings screens.
    val viewModel: SettingsViewModel =
        if (homeGraphEntry != null) hiltViewModel(homeGraphEntry) else hiltViewModel()
    // A missing machineId becomes an empty string, so the screen always receives a non-null value.
    val machineId = backStackEntry.arguments?.getString("machineId") ?: ""
    // OnUpdateNow goes to the update screen, while OnAutoUpdateLater and OnBack pop back to home
    // through handleSettingsUpdateAvailableEvent.
    SettingsSoftwareUpdateRequiredScreen(
        viewModel.state,
        { event -> handleSettingsUpdateAvailableEvent(event, controller, viewModel) },
        machineId,
    )
}

/**
 * Update-completed screen; its only way out is OnLetsBrew, which stops polling and goes home.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.SettingsUpdateCompleted(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // Remembered per top entry, so a later change of destination triggers a new lookup.
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching {
            navController.getBackStackEntry("graph_home")
        }.getOrNull()
    }

    // The shared view model keeps the update state that the earlier update screens produced.
    val settingsViewModel: SettingsViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
    val state = settingsViewModel.state

    // The callback is created inline, so each recomposition passes a new lambda.
    SettingsUpdateCompletedScreen(
        onEvent = { event ->
            handleSettingsUpdateCompletedScreen(event, navController, settingsViewModel)
        },
        state = state
    )
}

/**
 * Update progress screen. It reads fromHome from the path and uses it both for display and for
 * building the failure route.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.SettingsUpdate(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // A missing "graph_home" entry gives null, so the view model is scoped to this entry.
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching {
            navController.getBackStackEntry("graph_home")
        }.getOrNull()
    }

    // The graph-scoped instance lets this screen see the update state set by settings or the
    // update-available screen.
    val settingsViewModel: SettingsViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    // A null argument bundle leaves fromHome null, which converts to false. String.toBoolean
    // ignores case, so "True" also gives true.
    val arguments = navBackStackEntry.arguments
    // This follows the same rule as the machine-care flags: absent or non-"true" values mean
    // false. The result is passed on so that the settings-update navigation pops back to the right
    // screen.
    val fromHome = arguments?.getString("fromHome").toBoolean()
    val state = settingsViewModel.state

    // The same fromHome value drives forceInProgress and the handler. For example, "/true" both
    // forces the in-progress display and sends failures to "<update route>/true".
    SettingsUpdateScreen(
        state = state,
        forceInProgress = fromHome,
        onEvent = { event ->
            handleSettingsUpdateEvent(event, navController, settingsViewModel, fromHome)
        }
    )
}

/**
 * Update-available screen, wired to the private three-argument update handler.
 */
@Composable
private fun updateAvailableSettingsRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        // The settings view model is shared through the home graph entry when it is on the back stack
        val graphEntry = remember(navController.currentBackStackEntry) {
            // A missing graph entry gives null instead of an exception.
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel = if (graphEntry != null) {
            // The type argument is given explicitly because the result has no declared type.
            hiltViewModel<SettingsViewModel>(graphEntry)
        } else {
            hiltViewModel<SettingsViewModel>()
        }

        // Three arguments select the private handleSettingsUpdateEvent, in which
        // OnUpdateInProgress opens the update screen with fromHome set to true.
        SettingsUpdateAvailableScreen(
            state = viewModel.state,
            onEvent = { handleSettingsUpdateEvent(it, navController, viewModel) }
        )
}

/**
 * Remove-machine screen; its events go through onSettingsEvent to the three-argument
 * handleSettingsEvent.
 */
@Composable
private fun removeMachineSettingsRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry
) {
        // The settings view model is shared through the home graph entry when it is on the back stack
        val graphEntry = remember(navController.currentBackStackEntry) {
            // getBackStackEntry throws when "graph_home" is not on the back stack; runCatching
            // turns that into null so the screen falls back to its own entry.
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
        // The same instance is shared with the hard reset and failure screens when the graph entry
        // exists.
        val viewModel = if (graphEntry != null) {
            hiltViewModel<SettingsViewModel>(graphEntry)
        } else {
            // Without the graph entry the view model is scoped to this destination alone and
            // shares no state with other settings screens.
            hiltViewModel<SettingsViewModel>()
        }
        // An absent key reads as false.
        val shouldExecuteLatestPermissionsUpdate = navBackStackEntry.savedStateHandle.get<Boolean>(
            "TRIGGER_PERMISSIONS_UPDATE"
        ) ?: false
        // The flag is read once and then cleared, so a recomposition or a return to this entry
        // does not trigger the permissions update a second time.
        navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")

        // Since the key is removed during composition, only the first composition after the flag
        // was set passes true; any later recomposition passes false.
        SettingsRemoveMachineScreen(
            removeMachineFromFailure = shouldExecuteLatestPermissionsUpdate,
            state = viewModel.state,
            onEvent = { onSettingsEvent(navController, viewModel, it) }
        )
}

/**
 * Shown after a machine has been removed.
 */
@Composable
private fun removeMachineDoneComposable(
    navController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
            // Shares the settings view model of the home graph while its entry is on the back stack
            val parentEntry = remember(navController.currentBackStackEntry) {
                // The lookup is re-run when the top entry changes.
                runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
            }
            // Scoping to the graph keeps the removal state visible here.
            val model: SettingsViewModel =
                if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
            // OnDone clears the back stack and starts "graph_home" again; other events only reach
            // the view model.
            SettingsRemoveMachineDoneScreen(
                state = model.state,
                onEvent = {
                    handleSettingsDoneEvent(it, navController, model)
                }
            )
}

/**
 * Failure screen shared by the update, soft reset, hard reset and remove flows.
 */
@Composable
private fun settingsFailureComposable(
    navController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
            // Shares the settings view model of the home graph while its entry is on the back stack
            val parentEntry = remember(navController.currentBackStackEntry) {
                // getBackStackEntry throws when no entry with that route is on the back stack;
                // runCatching turns that into null so the screen falls back to its own view model.
                runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
            }
            // With no home graph entry, this screen gets a separate SettingsViewModel whose state
            // is not shared with the settings screens.
            val model: SettingsViewModel =
                if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
            // The handler decides what retry does from the event and from the view model's reset
            // statuses, so the shared instance must hold the failed flow's state.
            SettingsFailureScreen(
                state = model.state,
                onEvent = {
                    handleSettingsFailureEvent(it, navController, model)
                }
            )
}

/**
 * Soft reset screen; on success it is replaced by the completed screen.
 */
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
            // This throws when no entry with this route exists, which the surrounding runCatching
            // absorbs.
            controller.getBackStackEntry("graph_home")
        }.getOrNull()
    }
    // With the graph entry, this screen shares one SettingsViewModel instance with every other
    // destination scoped to "graph_home"; without it, the state here is private to this
    // destination.
    val settingsViewModel: SettingsViewModel =
        if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()

    // The trailing lambda is the event callback, and it captures the chosen view model instance.
    SettingsSoftResetScreen(settingsViewModel.state) { event ->
        handleSettingsSoftResetEvent(event, controller, settingsViewModel)
    }
}

/**
 * Soft-reset-completed screen. Its owner is chosen with an explicit null check like
 * SettingsDestination, not with the hiltViewModel() fallback.
 */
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
    // The state comes from the shared view model, which keeps the result of the soft reset.
    val state = settingsViewModel.state

    // OnDone lets the view model handle the event and then pops this screen.
    SettingsSoftResetCompletedScreen(state) { event ->
        handleSettingsSoftResetCompletedEvent(event, homeNavController, settingsViewModel)
    }
}

/**
 * Hard reset and remove screen for Vertuo Up machines.
 */
@Composable
fun hardResetAndRemoveDestination(
    homeNavController: NavHostController, animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry
) {
    // The settings view model is scoped to the home graph entry when it is on the back stack.
    val graphEntry =
        remember(homeNavController.currentBackStackEntry) { runCatching { homeNavController.getBackStackEntry("graph_home") }
            .getOrNull() }
    // If both the graph entry and the local owner are null, checkNotNull throws
    // IllegalStateException with the message below.
    val settingsViewModel = hiltViewModel<SettingsViewModel>(
        checkNotNull(graphEntry ?: LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    )
    // The state holds the hard reset progress and is shared with the failure screen.
    val state = settingsViewModel.state

    // The callback goes through handleSettingsHardResetAndRemoveEvent, which only reorders the
    // arguments.
    SettingsHardResetAndRemoveScreen(state) { event ->
        handleSettingsHardResetAndRemoveEvent(
            homeNavController,
            settingsViewModel,
            event
        )
    }
}

/**
 * Handles events from the main settings screen. Navigation events open sub-screens, and everything
 * else is sent to the view model.
 */
private fun handleSettingsMainEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    // A few branches call the view model before navigating and some never call it; the else branch
    // covers all remaining events.
    when (event) {
        SettingsEvent.OnBack -> {
            // Polling is stopped before leaving so it does not keep running after the settings
            // screen is popped.
            viewModel.handleEvents(SettingsEvent.OnStopMachinePolling)
            // navigateUp returns to whatever is below settings.
            homeNavController.navigateUp()
        }

        // The view model is not told; the device name screen reads the same shared instance.
        SettingsEvent.OnDeviceNameEdit -> navigateToSettingsDeviceName(homeNavController)

        // The id is read from current state and is null when no machine is loaded.
        SettingsEvent.OnDeviceInfo -> navigateToSettingsDeviceInfo(homeNavController, viewModel.state.machine?.id, true)
        SettingsEvent.OnMachineSoftware -> {
            // The view model handles the event before the update screen opens, so that screen
            // starts from the updated state.
            viewModel.handleEvents(event)
            navigateToSettingsUpdate(homeNavController)
        }

        SettingsEvent.OnRemoveFromAccount -> {
            // This must run before the type check below, which reads state afterwards.
            viewModel.handleEvents(event)
            // Reads state after handleEvents(event), so the machine type seen here is whatever
            // that call leaves; Vertuo Up machines get the settings-specific hard reset screen.
            if (viewModel.state.machine.isVertuoUpType()) {
                // Vertuo Up machines are reset before removal; others go straight to the remove
                // screen.
                navigateToSettingsHardReset(homeNavController)
            } else {
                navigateToRemoveMachineSettings(homeNavController)
            }
        }

        // Only navigation; the soft reset screen works on the shared view model.
        SettingsEvent.OnSoftReset -> navigateToSoftReset(homeNavController)

        else -> {
            // Events with no navigation meaning are handled by the view model alone.
            viewModel.handleEvents(event)
        }
    }
}

/**
 * Used by the software-update-required screen.
 */
private fun handleSettingsUpdateAvailableEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    // Only OnUpdateNow and the fall-through branch reach the view model.
    when (event) {
        SettingsEvent.OnUpdateNow -> {
            // The view model handles the event first, so the update screen opens with the update
            // already requested.
            viewModel.handleEvents(event)
            navigateToSettingsUpdate(homeNavController)
        }

        SettingsEvent.OnAutoUpdateLater,
        SettingsEvent.OnBack -> {
            // popBackStack with inclusive false keeps the home route and removes everything above
            // it, so both events return to home without re-creating it.
            homeNavController.popBackStack(Screen.HOME.route, false)
        }

        // Unlike the pop above, navigateToHome is a separate helper, so the resulting back stack
        // depends on that helper.
        SettingsEvent.OnGotIt -> navigateToHome(homeNavController)

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles events from the hard reset and remove screen.
 */
fun handleSettingsHardResetAndRemoveScreen(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        // Back is not reported to the view model.
        SettingsEvent.OnBack -> navigateBack(homeNavController)

        SettingsEvent.OnHardResetSuccess -> {
            // The done screen is pushed before the view model handles success, so navigation
            // happens regardless of what that handling does to state.
            homeNavController.navigate(Screen.SETTINGS_REMOVE_DONE.route)
            viewModel.handleEvents(event)
        }

        // No return route is given here, in contrast to the update flows.
        SettingsEvent.OnShowFailureScreen -> navigateToSettingsFailure(homeNavController)

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles events from the soft-reset-completed screen.
 */
fun handleSettingsSoftResetCompletedEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    // Only OnDone navigates.
    when (event) {
        SettingsEvent.OnDone -> {
            // The view model sees OnDone before the screen is popped.
            viewModel.handleEvents(event)
            // Done handles the event, then pops only the completed screen.
            homeNavController.popBackStack()
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles events from the soft reset screen.
 */
fun handleSettingsSoftResetEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    when (event) {
        // Back is not reported to the view model.
        SettingsEvent.OnBack -> navigateBack(homeNavController)

        SettingsEvent.OnSoftResetSuccess -> {
            // The success is recorded before the completed screen is shown, and that screen reads
            // it from the same view model.
            viewModel.handleEvents(event)
            // The soft reset route is passed so the completed screen can be navigated to in place
            // of it.
            homeNavController.navigateToSettingsSoftResetCompleted(Screen.SETTINGS_SOFT_RESET.route)
        }

        // When retry is chosen, the failure handler looks at softResetStatus to see whether this
        // flow failed.
        SettingsEvent.OnShowFailureScreen -> navigateToSettingsFailure(homeNavController)

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles events from the update-completed screen.
 */
fun handleSettingsUpdateCompletedScreen(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    // Apart from the two listed events, every event is forwarded to the view model.
    when (event) {
        // Back is swallowed on the update-completed screen; only lets-brew leaves it.
        SettingsEvent.OnBack -> Unit

        SettingsEvent.OnLetsBrew -> {
            // The view model handles the event before polling is stopped.
            viewModel.handleEvents(event)
            // Polling stops after the lets-brew event is handled and before navigation home,
            // matching the order used on settings back.
            viewModel.handleEvents(SettingsEvent.OnStopMachinePolling)
            // The user leaves the update flow for home.
            navigateToHome(homeNavController)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Private overload for the update-available screen; it chooses no failure route from fromHome.
 */
private fun handleSettingsUpdateEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
) {
    // Every branch except OnUpdateNotFoundDone reaches the view model.
    when (event) {
        SettingsEvent.OnBack -> {
            // The view model sees OnBack before the screen is left.
            viewModel.handleEvents(event)
            navigateBack(homeNavController)
        }

        // Only the view model acts here; the screen stays until a later event.
        SettingsEvent.OnUpdateMachineSoftware -> viewModel.handleEvents(event)

        SettingsEvent.OnUpdateInProgress -> {
            // The view model handles the event first, then the update screen opens with its
            // in-progress display forced.
            viewModel.handleEvents(event)
            // The true flag is passed to the update destination for the in-progress case.
            navigateToSettingsUpdate(homeNavController, fromHome = true)
        }

        // Returns to home without telling the view model.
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

/**
 * Public overload used by the update progress screen; fromHome chooses the route the failure
 * screen returns to.
 */
fun handleSettingsUpdateEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
    fromHome: Boolean
) {
    // OnUpdateCheckFinished and OnUpdateCompleted only navigate; the view model never receives
    // them from this handler.
    when (event) {
        SettingsEvent.OnBack -> {
            // The view model handles OnBack before the screen is left.
            viewModel.handleEvents(event)
            navigateBack(homeNavController)
        }
        is SettingsEvent.OnUpdateCheckFinished -> navigateToSettingsUpdateAvailable(homeNavController)
        is SettingsEvent.OnUpdateError -> {
            // The view model records the error before the failure screen opens.
            viewModel.handleEvents(event)
            // The failure screen gets the update route with the flag appended, e.g. fromHome =
            // true gives "<update route>/true", so it can return to the same update flow.
            navigateToSettingsFailure(homeNavController, "${Screen.SETTINGS_UPDATE.route}/$fromHome")
        }
        // The view model is not told here either; the flow always ends at the home route
        // regardless of fromHome.
        SettingsEvent.OnUpdateCompleted -> {
            // The update-completed screen is given the home route.
            navigateToUpdateCompleted(homeNavController, Screen.HOME.route)
        }
        else -> {
            // Progress and other events only update the view model.
            viewModel.handleEvents(event)
        }
    }
}

/**
 * Three-argument overload used by the device name and remove-machine screens. It has no back stack
 * entry, so it cannot clear saved-state triggers.
 */
fun handleSettingsEvent(event: SettingsEvent, homeNavController: NavHostController, viewModel: SettingsViewModel) {
    when (event) {
        // Back is not reported to the view model.
        SettingsEvent.OnBack -> navigateBack(homeNavController)
        SettingsEvent.OnUpdateDeviceNameSuccess -> {
            // The new name is saved: back to home, which shows it.
            viewModel.handleEvents(SettingsEvent.OnStopMachinePolling)
            // The view model handles the success event only after polling has stopped and the
            // stack has been popped to home.
            homeNavController.popBackStack(Screen.HOME.route, inclusive = false)
            viewModel.handleEvents(event)
        }
        is SettingsEvent.OnPermissionsMissing -> {
            // For these events the view model sees the event first, then navigation follows.
            viewModel.handleEvents(event)
            // The view model sees the event first, then the permissions screen opens.
            navigateToPermissionsMissing(homeNavController)
        }
        is SettingsEvent.OnBTOff -> {
            viewModel.handleEvents(event)
            // Same order for Bluetooth being off: view model first, then the Bluetooth screen.
            navigateToBluetoothOff(homeNavController)
        }
        is SettingsEvent.OnUnPairMachineReconnect -> {
            viewModel.handleEvents(event)
            // A Barista reconnects through the plug-in screen; every other machine type goes to
            // the instruction screen.
            if (event.machineType == MachineType.Barista) {
                // The machine type comes from the event, not from view model state.
                homeNavController.navigate(Screen.MACHINE_PLUGIN.route)
            } else {
                homeNavController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        // No return route is given, so the retry logic works from the view model's status.
        SettingsEvent.OnShowFailureScreen -> navigateToSettingsFailure(homeNavController)
        // The view model is not told; the done screen reads the shared state.
        SettingsEvent.OnRemoveDone -> homeNavController.navigate(Screen.SETTINGS_REMOVE_DONE.route)
        else -> viewModel.handleEvents(event)
    }
}

/**
 * Four-argument overload used by the device info screen. The entry lets it clear that screen's
 * trigger flags.
 */
fun handleSettingsEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    navBackStackEntry: NavBackStackEntry,
    viewModel: SettingsViewModel
) {
    when (event) {
        // Back is not reported to the view model.
        SettingsEvent.OnBack -> {
            navigateBack(homeNavController)
        }

        is SettingsEvent.OnChangeWiFi -> {
            // The view model handles the Wi-Fi change before the flags are touched.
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
            // The view model sees the event first.
            viewModel.handleEvents(event)
            // The flag is set on the entry that is current before navigating, so returning there
            // reads false.
            homeNavController.currentBackStackEntry?.savedStateHandle?.set("SHOULD_TRY_AUTO_CONNECT", false)
            // The permissions screen is pushed above that entry.
            navigateToPermissionsMissing(homeNavController)
        }

        is SettingsEvent.OnBTOff -> {
            viewModel.handleEvents(event)
            // This is the same order as for missing permissions, applied to Bluetooth being off.
            homeNavController.currentBackStackEntry?.savedStateHandle?.set("SHOULD_TRY_AUTO_CONNECT", false)
            navigateToBluetoothOff(homeNavController)
        }

        is SettingsEvent.OnNavigateToWifiSettings -> {
            // Auto-connect is turned off before anything else, so the entry that is returned to
            // holds false.
            homeNavController.currentBackStackEntry?.savedStateHandle?.set("SHOULD_TRY_AUTO_CONNECT", false)
            // A missing machine name becomes an empty string, because the Wi-Fi route is always
            // given a non-null name.
            val machineName = event.machineName ?: ""
            viewModel.handleEvents(event)
            // The third argument is true; its meaning belongs to navigateToMachineWifi.
            navigateToMachineWifi(homeNavController, machineName, true)
            // Here the trigger is cleared after navigating, while OnChangeWiFi clears it before
            // setting auto-connect; both clear it from the settings entry, not from the new
            // destination.
            navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
        }

        SettingsEvent.OnTriggerMachineUpdate -> {
            // This is the event that TRIGGER_MACHINE_UPDATE, read by the device info screen, leads
            // to.
            viewModel.handleEvents(event)
            // The machine update trigger is cleared after the view model has handled it, so the
            // same update does not run twice.
            navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_MACHINE_UPDATE")
        }

        SettingsEvent.OnShowFailureScreen -> {
            // The view model is not told here.
            navigateToSettingsFailure(homeNavController)
        }

        is SettingsEvent.OnUnPairMachineReconnect -> {
            viewModel.handleEvents(event)
            // Unlike the three-argument overload, this branch always goes to the instruction
            // screen, whatever the machine type.
            homeNavController.navigate(Screen.MACHINE_INSTRUCTION.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Device info's callback; it reorders the arguments to match the four-argument
 * handleSettingsEvent.
 */
fun dispatchDeviceInfoSettingsEvent(
    controller: NavHostController,
    entry: NavBackStackEntry,
    model: SettingsViewModel,
    event: SettingsEvent,
) {
    // Passing the entry selects the overload that can clear trigger flags.
    handleSettingsEvent(event, controller, entry, model)
}

/**
 * Forwards to handleSettingsEvent2 with the arguments reordered.
 */
private fun onSettingsEvent(
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
    event: SettingsEvent
) {
    // Three arguments resolve to the handleSettingsEvent overload without a back stack entry.
    handleSettingsEvent(event, homeNavController, viewModel)
}

/**
 * Handles events from the failure screen: exit, customer care, retry, and hard reset success.
 */
private fun handleSettingsFailureEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    settingsViewModel: SettingsViewModel
) {
    when (event) {
        // The flag goes to the entry below the failure screen, which becomes current after the
        // pop, so that screen does not try to auto-connect again.
        SettingsEvent.OnFailureExit -> {
            // Uses the literal key string rather than the SHOULD_TRY_AUTO_CONNECT constant; both
            // must stay equal for the previous screen to read the flag.
            homeNavController.previousBackStackEntry?.savedStateHandle?.set(
                "SHOULD_TRY_AUTO_CONNECT",
                false,
            )
            // The view model handles the exit before the failure screen is popped.
            settingsViewModel.handleEvents(event)
            homeNavController.popBackStack()
        }

        // The same flag is set on the entry below, since it is reached again when the user comes
        // back from support.
        SettingsEvent.OnFailureGoToCustomerCare -> {
            homeNavController.previousBackStackEntry?.savedStateHandle?.set(
                "SHOULD_TRY_AUTO_CONNECT",
                false,
            )

            settingsViewModel.handleEvents(event)
            // Support is pushed on top, so the failure screen stays on the back stack.
            homeNavController.navigate(Screen.SUPPORT.route)
        }

        is SettingsEvent.OnFailureTryAgain -> {
            // The view model handles the retry before the statuses below are read, so the branch
            // follows the state after that call.
            settingsViewModel.handleEvents(event)
            // A FOTA retry returns to the update check when the failed step was checking, and to
            // the update-available screen otherwise.
            if (event.fromFota) {
                // For example, fotaPrevStatus Checking with fromFota true reopens the update
                // screen with needToPopup set to true, and any other previous status opens the
                // update-available screen.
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
                        // Navigation happens before the error handler runs, and the error type is
                        // read from current state. In this branch the hard reset status is never
                        // checked.
                        homeNavController.navigateBack()
                        settingsViewModel.handleSoftResetError(
                            errorType = (settingsViewModel.state.softResetStatus as SoftResetStatus.Error).errorType
                        )
                    }

                    else -> {
                        if (settingsViewModel.state.hardResetStatus is HardResetStatus.Error) {
                            // This is reached only when softResetStatus is not an error.
                            homeNavController.navigateBack()
                            settingsViewModel.handleHardResetError(
                                (settingsViewModel.state.hardResetStatus as HardResetStatus.Error).errorType
                            )
                        } else {
                            // When neither reset status is an error, the failure is handled as a
                            // machine removal error.
                            homeNavController.navigateBack()
                            // The machineError from state is passed on as it is.
                            settingsViewModel.handleRemoveMachineError(settingsViewModel.state.machineError)
                        }
                    }
                }
            }
        }

        // Pushes the done screen first and then lets the view model handle success, as the hard
        // reset screen's handler does.
        SettingsEvent.OnHardResetSuccess -> {
            homeNavController.navigate(Screen.SETTINGS_REMOVE_DONE.route)
            settingsViewModel.handleEvents(event)
        }

        else -> {
            // All other failure events only update the view model.
            settingsViewModel.handleEvents(event)
        }
    }
}

/**
 * Handles events from the remove-done screen.
 */
private fun handleSettingsDoneEvent(
    event: SettingsEvent,
    homeNavController: NavHostController,
    settingsViewModel: SettingsViewModel
) {
    when (event) {
        // Only OnDone navigates.
        SettingsEvent.OnDone -> {
            // The view model handles OnDone before the back stack is cleared.
            settingsViewModel.handleEvents(event)
            // Popping the whole graph inclusively before navigating to "graph_home" leaves a fresh
            // graph as the only content of the back stack.
            homeNavController.navigate("graph_home") {
                // graph.id is the root graph of this controller; with inclusive set to true, every
                // entry down to it is popped before "graph_home" is pushed.
                popUpTo(homeNavController.graph.id) { inclusive = true }
            }
        }

        else -> {
            settingsViewModel.handleEvents(event)
        }
    }
}

/**
 * Reorders the arguments for handleSettingsHardResetAndRemoveScreen.
 */
private fun handleSettingsHardResetAndRemoveEvent(
    controller: NavHostController,
    model: SettingsViewModel,
    event: SettingsEvent
) {

    // Settings events are passed on to the hard reset and remove handler only; any other event
    // type must be handled there or it has no effect.
    handleSettingsHardResetAndRemoveScreen(event, controller, model)
}

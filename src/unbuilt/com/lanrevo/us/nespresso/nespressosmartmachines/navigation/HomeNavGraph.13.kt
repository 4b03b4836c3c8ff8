/*
 * Defines the Compose destinations of the home graph for the machine-care and settings flows. Each
 * destination looks up the home graph's back-stack entry and obtains a Hilt view model scoped to
 * it, or to its own entry when the lookup fails. It then reads that view model's state, renders
 * its screen and routes the screen's events through a private handler. Handlers either navigate
 * with the NavController, usually after the view model has seen the event, or forward the event to
 * handleEvents. Several branches also pop part of the back stack so that Back cannot re-enter a
 * finished flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareInterruptedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareOptionResumeScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsUpdateCompletedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsUpdateScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

/**
 * Home draws nothing, so any route bound to it shows an empty destination.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.Home(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // Placeholder with no content.
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCare(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // The view model is scoped to the home graph's back-stack entry so every machine-care
    // destination shares one MachineCareViewModel and its state. getBackStackEntry throws when
    // that route is not on the back stack, so the lookup falls back to null. The lookup is re-run
    // only when the current entry changes.
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    // hiltViewModel(parentEntry) ties the instance to the home graph's entry, while the
    // no-argument form ties it to this destination's own entry. In the fallback case a fresh
    // MachineCareViewModel is therefore created, and the other machine-care screens do not see its
    // state.
    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val state = machineCareViewModel.state
    // Menu events go through handleMachineCareEvent, which acts on Back, support, power-not-ready
    // and machine-ready itself and passes every other event to the view model.
    MachineCareMenuScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    )
}

/**
 * This uses the same lookup and handler as MachineCare; only the rendered screen differs.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareStartCompleted(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // Any exception from getBackStackEntry, not only a missing route, ends in the null fallback.
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val state = machineCareViewModel.state
    MachineCareStartedCompletedScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareStartedInterrupted(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // This looks up the home graph by the literal "graph_home" rather than Graph.HOME.route. If
    // the two ever differ, this screen silently gets its own view model instead of the shared one.
    val parentEntry = remember(navController.currentBackStackEntry) {
        // runCatching catches every Throwable, a wider net than the catch on Exception used by the
        // Graph.HOME.route lookups.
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
    // handleMachineCareInterruptedEvent navigates only on the BLE failure event. Even
    // OnGoToCustomerSupport, which the general handler turns into navigation, is forwarded to the
    // view model here.
    MachineCareInterruptedScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareInterruptedEvent(event, navController, machineCareViewModel)
        }
    )
}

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
    // Resume events go through handleMachineCareResumeEvent. Back pops, the view model handles the
    // skip and completion events before the stack is cleared, and the rest are forwarded.
    MachineCareOptionResumeScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareResumeEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareWaterHardness(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val arguments = navBackStackEntry.arguments
    // A missing argument or a missing bundle gives null, and String?.toBoolean() returns false for
    // null. Only "true", in any letter case, gives true, so "1" or "yes" read as false.
    val fromMachineCareStarted = arguments?.getString("fromMachineCareStarted").toBoolean()
    val fromOnboarding = arguments?.getString("fromOnboarding").toBoolean()
    val fromSettings = arguments?.getString("fromSettings").toBoolean()

    val state = machineCareViewModel.state
    // The three origin flags reach only the screen. handleMachineCareWaterHardnessEvent does not
    // receive them, so its Back and success navigation are the same whatever the origin.
    MachineCareWaterHardnessScreen(
        fromMachineCareStarted = fromMachineCareStarted,
        fromOnboarding = fromOnboarding,
        fromSettings = fromSettings,
        state = state,
        onEvent = { event ->
            handleMachineCareWaterHardnessEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareWaterHardnessError(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
    val state = machineCareViewModel.state

    // The error screen uses the general handler, so Back here pops just the error screen and the
    // screen beneath it shows again.
    MachineCareWaterHardnessErrorScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareDescaling(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val state = machineCareViewModel.state
    // Descaling shares the home-scoped view model, so when the lookup succeeded, state changes
    // made through these events reach the other machine-care screens.
    MachineCareSelectDeScalingScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareHistory(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
    val state = machineCareViewModel.state

    // History reads the same shared state, and its events follow the general handler.
    MachineCareHistoryScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareStartServiceHint(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
    val state = machineCareViewModel.state

    // Like the other hint screens, its events use the general handler, including the
    // power-not-ready branch that replaces machine care with STATUS.
    MachineCareStartServiceScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareInfoServiceHint(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
    val state = machineCareViewModel.state

    // This follows the same pattern as the start-service hint and renders the info-service screen.
    MachineCareInfoServiceScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.MachineCareHelp(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    val machineCareViewModel: MachineCareViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
    val state = machineCareViewModel.state

    // handleMachineCareHelpEvent has no special power-not-ready or machine-ready branches, so from
    // this screen those events go to the view model unchanged.
    MachineCareHelpScreen(
        state = state,
        onEvent = { event ->
            handleMachineCareHelpEvent(event, navController, machineCareViewModel)
        }
    )
}

// Settings Feature
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.SettingsMenu(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry(Graph.HOME.route)
        } catch (e: Exception) {
            null
        }
    }

    // The settings view model is scoped the same way, so the menu, update and completed screens
    // share one SettingsViewModel when the home entry is found.
    val settingsViewModel: SettingsViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val state = settingsViewModel.state

    // This menu always passes fromHome = false, so OnNavigateToSettingsUpdate pops SETTINGS and
    // opens the update route with "false".
    SettingsScreen(
        state = state,
        onEvent = { event ->
            handleSettingsEvent(event, navController, settingsViewModel, false)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.SettingsUpdate(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    // The update screen shares the menu's view model only when this literal route and
    // Graph.HOME.route name the same entry.
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching {
            navController.getBackStackEntry("graph_home")
        }.getOrNull()
    }

    val settingsViewModel: SettingsViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }

    val arguments = navBackStackEntry.arguments
    // This follows the same rule as the machine-care flags: absent or non-"true" values mean
    // false. The result is passed on so that the settings-update navigation pops back to the right
    // screen.
    val fromHome = arguments?.getString("fromHome").toBoolean()
    val state = settingsViewModel.state

    // Update events go through handleSettingsUpdateEvent, whose navigation target is the completed
    // screen.
    SettingsUpdateScreen(
        state = state,
        fromHome = fromHome,
        onEvent = { event ->
            handleSettingsUpdateEvent(event, navController, settingsViewModel)
        }
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedContentScope.SettingsUpdateCompleted(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching {
            navController.getBackStackEntry("graph_home")
        }.getOrNull()
    }

    val settingsViewModel: SettingsViewModel = if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
    val state = settingsViewModel.state

    // Completed-screen events go through handleSettingsUpdateCompletedScreen, whose navigation
    // target is STATUS.
    SettingsUpdateCompletedScreen(
        onEvent = { event ->
            handleSettingsUpdateCompletedScreen(event, navController, settingsViewModel)
        },
        state = state
    )
}

/**
 * This is shared by most machine-care screens. Navigation events are handled here, and anything
 * else is forwarded to the view model.
 */
private fun handleMachineCareEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    // Cases written without is match a single event value by equality. The else branch forwards
    // every unlisted event, so a new event type reaches the view model without a change here.
    when (event) {
        // The Boolean result of popBackStack is ignored, so when nothing is popped the event
        // simply has no further effect.
        MachineCareEvent.OnBack -> navController.popBackStack()
        MachineCareEvent.OnGoToCustomerSupport -> {
            // SUPPORT is pushed on top without popping, so Back from support returns to the
            // machine-care screen.
            navController.navigate(Screen.SUPPORT.route)
        }

        // The view model sees the dismissal before navigation. Navigation then pops the
        // machine-care menu and everything above it, so Back from the status screen does not
        // return into machine care.
        MachineCareEvent.OnDismissMachinePowerNotReadyLogic -> {
            // The constant is sent rather than event; in this branch the two are equal.
            viewModel.handleEvents(MachineCareEvent.OnDismissMachinePowerNotReadyLogic)
            navController.navigate(Screen.STATUS.route) {
                popUpTo(MachineCareScreen.MACHINE_CARE_MENU.route) {
                    inclusive = true
                }
            }
        }

        // OnMachineReadyLogic is always forwarded. OnStartCycle follows it only when the current
        // cycle says it must start; a null cycle counts as not required.
        MachineCareEvent.OnMachineReadyLogic -> {
            if (viewModel.state.cycle?.isMustStart == true) {
                // OnStartCycle is sent second, so it is handled against whatever state
                // OnMachineReadyLogic produced.
                viewModel.handleEvents(MachineCareEvent.OnMachineReadyLogic)
                viewModel.handleEvents(MachineCareEvent.OnStartCycle)
            } else {
                viewModel.handleEvents(MachineCareEvent.OnMachineReadyLogic)
            }
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * This matches handleMachineCareInterruptedEvent: the BLE failure event opens the water-hardness
 * error screen, and every other event goes to the view model.
 */
private fun handleWaterHardnessFailureScreenEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnBLEWaterHardnessFailureScreen -> {
            navigateToWaterHardnessError(navController)
        }
        else -> {
            viewModel.handleEvents(event)
        }
    }
}

/**
 * This pushes the error screen without popping, so Back returns to whichever screen raised the
 * failure.
 */
private fun navigateToWaterHardnessError(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route)
}

private fun handleMachineCareResumeEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnBack -> {
            // Back from resume pops a single entry and does not tell the view model.
            navController.popBackStack()
        }

        // The view model records the skip before navigation. This order matters because navigating
        // away may dispose this screen.
        MachineCareEvent.OnSkipCycle -> {
            viewModel.handleEvents(event)
            navigateAndPopUpToRootDefault(navController)
        }

        // This takes the same path as OnSkipCycle; only the view model distinguishes the two
        // events.
        MachineCareEvent.OnSkipCycleWithoutThisTime -> {
            viewModel.handleEvents(event)
            navigateAndPopUpToRootDefault(navController)
        }

        MachineCareEvent.OnStartCycleCompleted -> {
            viewModel.handleEvents(event)

            // This is read after OnStartCycleCompleted has been handled, so it reflects the cycle
            // state that event left behind. When the cycle came from the machine-service flow, the
            // navigation target is the machine-service route; otherwise null is passed.
            val fromMachineService =
                viewModel.state.cycle?.triggeredFromMachineService() == true
            navigateAndPopUpToRootDefault(navController, if (fromMachineService) Screen.MACHINE_SERVICE.route else null)
        }

        else -> {
            // Support is not navigated for here, so from resume it is forwarded with everything
            // else.
            viewModel.handleEvents(event)
        }
    }
}

private fun handleMachineCareWaterHardnessEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnBack -> navigateBack(navController)

        is MachineCareEvent.OnWaterHardnessFailure -> {
            // This case matches by type, so any OnWaterHardnessFailure instance lands here
            // whatever it carries. The view model receives it before the failure screen is pushed
            // above the water-hardness screen.
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_FAILURE_SCREEN.route)
        }

        MachineCareEvent.OnSetWaterHardnessSuccess -> {
            viewModel.handleEvents(event)
            // Success is reported to the view model first, and then navigateAndPopUpToRootDefault
            // runs with no target route.
            navigateAndPopUpToRootDefault(navController)
        }

        else -> viewModel.handleEvents(event)
    }
}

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

        // From help, support is pushed on top, the same as from the general handler.
        MachineCareEvent.OnGoToCustomerSupport -> {
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * This is a plain popBackStack shared by the water-hardness and help handlers; the general and
 * resume handlers call popBackStack directly, which does the same.
 */
private fun navigateBack(navController: NavController) {
    navController.popBackStack()
}

private fun handleMachineCareInterruptedEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        // Only the BLE failure event navigates here. The interrupted screen's Back is sent to the
        // view model and does not pop the stack.
        MachineCareEvent.OnBLEWaterHardnessFailureScreen -> {
            // This pushes the error route directly rather than through
            // navigateToWaterHardnessError; both use the same route.
            navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route)
        }

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

// Settings Feature event handlers
private fun handleSettingsEvent(
    event: SettingsEvent,
    navController: NavHostController,
    viewModel: SettingsViewModel,
    fromHome: Boolean
) {
    when (event) {
        // Back pops one entry without informing the settings view model.
        SettingsEvent.OnNavigateOnBack -> navController.popBackStack()
        SettingsEvent.OnNavigateOnLanguageScreen -> {
            // LANGUAGE is pushed on top of settings, so Back returns here.
            navController.navigate(Screen.LANGUAGE.route)
        }

        // Navigation to the cup-size popup runs as a callback from the view model, so the popup
        // opens only if the view model invokes it.
        SettingsEvent.OnAccordionExpanded -> {
            viewModel.handleEvents(event) {
                navController.navigate(Screen.SETTING_CUP_SIZE_POPUP.route)
            }
        }

        // The popup is removed from the stack, so Back from the list does not reopen it.
        // launchSingleTop stops a second list from being stacked, and restoreState brings back any
        // state saved for the list.
        SettingsEvent.OnNavigateToCupSizesList -> {
            navController.navigate(Screen.CUP_SIZES_LIST.route) {
                launchSingleTop = true
                restoreState = true
                popUpTo(route = Screen.SETTING_CUP_SIZE_POPUP.route) {
                    inclusive = true
                }
            }
        }

        SettingsEvent.OnNavigateToCupSizeUpdate -> {
            // The view model supplies the selected popup index, which becomes a path segment of
            // the route, for example ".../2". A null index means no navigation, and the popup
            // stays open.
            viewModel.handleEvents(event) { cupSizePopUpIndex ->
                cupSizePopUpIndex?.let {
                    // This uses the NavOptions builder instead of the navigate DSL. The effect is
                    // the same inclusive pop of the popup as in the cup-sizes-list branch, but
                    // without launchSingleTop or restoreState.
                    navController.navigate(
                        Screen.CUP_SIZE_UPDATE.route + "/$it", NavOptions.Builder()
                            .setPopUpTo(
                                route = Screen.SETTING_CUP_SIZE_POPUP.route, inclusive = true
                            ).build()
                    )

                }
            }
        }

        SettingsEvent.OnNavigateToSettingsUpdate -> {
            val screenToPopTo: String?
            val fromHomeArg: Boolean
            // The pop target and the route argument must agree. Coming from home pops HOME and
            // passes "true"; otherwise SETTINGS is popped and "false" is passed. The argument is
            // read back as "fromHome" on the update screen.
            screenToPopTo = if (fromHome) {
                fromHomeArg = true
                Screen.HOME.route
            } else {
                fromHomeArg = false
                Screen.SETTINGS.route
            }
            navController.navigate(
                Screen.SETTINGS_UPDATE.route + "/$fromHomeArg"
            ) {
                // The pop is inclusive, so the screen that started the update is also removed.
                // Back from the update screen therefore skips past it.
                popUpTo(screenToPopTo) { inclusive = true }
            }
        }

        // SERVICE is pushed without popping, unlike the update flow.
        SettingsEvent.OnNavigateToServiceRequest -> {
            navController.navigate(Screen.SERVICE.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * The navigation lambda runs only when dispatchSettingsEvent invokes it, so that function decides
 * whether and when the completed screen opens.
 */
private fun handleSettingsUpdateEvent(
    event: SettingsEvent,
    navController: NavHostController,
    viewModel: SettingsViewModel
) {
    // The lambda given to dispatchSettingsEvent holds the navigation to the completed screen.
    // Popping HOME inclusive leaves neither home nor the update screen beneath it.
    dispatchSettingsEvent(event, navController, viewModel) {
        navController.navigate(
            Screen.SETTINGS_UPDATE_COMPLETED.route
        ) {
            popUpTo(Screen.HOME.route) { inclusive = true }
        }
    }
}

/**
 * This is the same pattern as the settings-update handler, but the target is the status screen,
 * again clearing everything down to and including HOME.
 */
fun handleSettingsUpdateCompletedScreen(
    event: SettingsEvent,
    homeNavController: NavHostController,
    viewModel: SettingsViewModel
) {
    dispatchSettingsEvent(event, homeNavController, viewModel) {
        homeNavController.navigate(Screen.STATUS.route) {
            popUpTo(Screen.HOME.route) { inclusive = true }
        }
    }
}

/**
 * With a null screenToPopUp, the permission screen is pushed on top and nothing is removed.
 */
private fun navigateToMachinePermission(navController: NavController, screenToPopUp: String? = null) {
    // The permission route is pushed in every case; the lambda only adds the optional pop.
    navController.navigate(Screen.MACHINE_PERMISSION.route) {
        // Only drop a screen from the back stack when one was given.
        if (screenToPopUp != null) {
            // inclusive removes screenToPopUp itself as well as everything above it.
            popUpTo(screenToPopUp) {
                inclusive = true
            }
        }
    }
}

/**
 * This matches the OnNavigateToCupSizesList branch: it opens a single list instance, restores its
 * saved state and drops the popup beneath it.
 */
private fun navigateToCupSizesList(navController: NavController) {
    navController.navigate(Screen.CUP_SIZES_LIST.route) {
        launchSingleTop = true
        restoreState = true
        // This is the same inclusive pop as the settings branch, so Back from the list skips the
        // popup.
        popUpTo(route = Screen.SETTING_CUP_SIZE_POPUP.route) {
            inclusive = true
        }
    }
}

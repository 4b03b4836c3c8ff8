/*
 * Wires the home section of the app's Compose navigation. HomeNavGraph builds a NavHost whose
 * graph route is "graph_home", registers the home destinations through homeNavGraph, and composes
 * the notification and QR code handlers beside it. Every destination here except the notification
 * one looks up the "graph_home" back stack entry and, when it is found, takes HomeViewModel from
 * it, so those screens share one instance. Screen events flow into handler functions that forward
 * them to the view model, pick a route, or both; where a handler does both, handleEvents runs
 * first. The navigate helpers build route strings, some with path segments or query parameters,
 * and the NavOptionsBuilder helpers decide which entries are popped before the push.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.ErrorAction
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeAllMachinesScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeMachineConnectionErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.barista.BaristaPowerOnScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationHandler
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode.HomeScannedQRCodeHandler
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode.HomeScannedQRCodeScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode.HomeScannedQRCodeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini.ErrorBannerAction

// The home graph: its NavHost, the destination table, the home destinations and their event
// handlers, and the navigation helpers of every home destination. The machine care, settings and
// coffee volume destinations stand in HomeNavGraphMachineCare.kt, HomeNavGraphSettings.kt and
// HomeNavGraphCoffeeVolume.kt and join the table with their screens.

internal const val HOME_ROUTE_GRAPH = "graph_home"

// Route of the home graph; its back stack entry scopes the view models shared by the home screens.
private const val GRAPH_HOME = "graph_home"

/**
 * Creates the notification and QR code view models once, outside the NavHost, and hands them and
 * the controller to their handlers before building the graph. The notification view model is
 * passed down as well, so the notification destination uses the same instance given to
 * NotificationHandler.
 */
@Composable
fun HomeNavGraph(
    homeNavController: NavHostController
) {
    // hiltViewModel with no owner uses LocalViewModelStoreOwner as it stands around HomeNavGraph.
    // This instance is therefore not tied to any entry of the home graph and stays the same while
    // the user moves between its destinations.
    val notificationViewModel: NotificationViewModel = hiltViewModel()
    // Used only by HomeScannedQRCodeHandler; the QR code destination itself reads HomeViewModel,
    // not this one.
    val qrCodeViewModel: HomeScannedQRCodeViewModel = hiltViewModel()
    val notificationState = notificationViewModel.state

    // Both handlers are composed before the NavHost and receive the same controller that the
    // NavHost uses.
    NotificationHandler(
        homeNavController,
        notificationViewModel,
        notificationState
    )
    HomeScannedQRCodeHandler(
        homeNavController,
        qrCodeViewModel
    )
    // "graph_home" is the key every destination below passes to getBackStackEntry to find the
    // shared HomeViewModel owner, and GRAPH_HOME holds the same text. If this route changes
    // without those lookups, each lookup fails and falls back to a per-destination view model. The
    // start destination is the HOME route, which homeNavGraph registers first.
    NavHost(navController = homeNavController, startDestination = Screen.HOME.route, route = "graph_home") {
        homeNavGraph(homeNavController, notificationViewModel)
    }
}

// Registers the home, machine care, settings, coffee volume and cup size destinations,
// then the recipes, support, profile and machine pairing graphs.
@OptIn(ExperimentalAnimationApi::class)
fun NavGraphBuilder.homeNavGraph(
    controller: NavHostController,
    notificationViewModel: NotificationViewModel
) {

    // Inside each composable block, this is the AnimatedContentScope of the transition and it is
    // the destination's NavBackStackEntry; the destination composables take both as parameters.
    composable(route = Screen.HOME.route) {
        composeHomeScreen(
            navController = controller,
            animatedContentScope = this,
            appNavBackStackEntry = it
        )
    }
    composable(route = Screen.HOME_SCANNED_QR_SCREEN.route) {
        composeHomeScannedQRCodeScreen(
            navController = controller,
            navAnimatedContentScope = this,
            appNavBackStackEntry = it
        )
    }
    composable(route = Screen.HOME_ALL_MACHINES.route) {
        homeAllMachinesDestination(
            homeNavController = controller,
            scope = this,
            entry = it
        )
    }

    // NotificationDestination receives the view model from HomeNavGraph rather than creating one,
    // so its events reach the same instance that NotificationHandler got.
    composable(route = Screen.NOTIFICATION_ERROR.route) {
        NotificationDestination(
            model = notificationViewModel,
            controller = controller,
            contentScope = this,
            backStackEntry = it
        )
    }

    // The machine care, settings and coffee volume destinations join here with their screens.
    machineCareDestinations(controller)
    settingsDestinations(controller)
    coffeeVolumeDestinations(controller)

    // composeBaristaPowerOn is an extension on AnimatedContentScope, so the block's this serves as
    // its receiver.
    composable(route = Screen.BARISTA_POWER_ON.route) {
        composeBaristaPowerOn(
            controller = controller,
            navBackStackEntry = it
        )
    }

    composable(route = Screen.HOME_MACHINE_CONNECTION_ERROR.route) {
        HomeMachineConnectionErrorDestination(
            navController = controller,
            animatedContentScope = this,
            navBackStackEntry = it
        )
    }

    composable(route = Screen.HOME_GENERIC_ERROR.route) {
        homeErrorDestination(
            homeNavController = controller,
            scope = this,
            entry = it
        )
    }

    // The nested graphs are registered after the home destinations, so all of their routes live in
    // the same graph as these and must not reuse a route string registered above. They join here
    // with their screens.
    @OptIn(ExperimentalAnimationApi::class) recipesNavGraph(controller)
    profileNavGraph(controller)
    machinePairingNavGraph(controller)
    supportNavGraph(controller)
}

/**
 * Reads a one-shot permissions flag from this entry's saved state and wires HomeScreen events to
 * handleHomeEvent together with this entry, so the handler can clear that flag before leaving.
 */
@Composable
internal fun composeHomeScreen(
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    appNavBackStackEntry: NavBackStackEntry
) {
    // Share the view model with the home graph entry when it is on the back stack
    val parentEntry = remember(navController.currentBackStackEntry) {
        // getBackStackEntry throws IllegalArgumentException when no entry with that route is on
        // the back stack, and runCatching turns that into null. The remember key is the current
        // entry, so the lookup runs again after each navigation change rather than on every
        // recomposition.
        runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
    }

    // With the graph entry as owner, the home destinations share one HomeViewModel. Without it,
    // hiltViewModel() falls back to LocalViewModelStoreOwner, which inside a NavHost destination
    // is that destination's own entry, giving a separate instance.
    val viewModel: HomeViewModel =
        parentEntry?.let { hiltViewModel(viewModelStoreOwner = it) } ?: hiltViewModel()
    // A missing key counts as false. handleHomeEvent removes the key before opening the Barista
    // recipes list or the power-on screen, so the next time this reads it, HomeScreen gets false
    // unless the key is set again.
    val triggerPermissionsUpdate = appNavBackStackEntry.savedStateHandle.get<Boolean>("TRIGGER_PERMISSIONS_UPDATE") ?: false

    val screenState = viewModel.state
    // Keyed on controller, view model and entry, so HomeScreen receives the same lambda across
    // recompositions and a new one only when one of those changes.
    val onEvent: (HomeEvent) -> Unit = remember(navController, viewModel, appNavBackStackEntry) {
        { event -> handleHomeEvent(event, navController, viewModel, appNavBackStackEntry) }
    }
    HomeScreen(
        enabled = triggerPermissionsUpdate,
        state = screenState,
        onEvent = onEvent
    )
}

/**
 * Shares HomeViewModel the same way as the home screen, but routes events through
 * handleHomeEventNavigation, which acts only on the two pair events.
 */
@Composable
fun composeHomeScannedQRCodeScreen(
    navController: NavHostController,
    navAnimatedContentScope: AnimatedContentScope,
    appNavBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
    }

    val viewModel: HomeViewModel =
        parentEntry?.let { hiltViewModel(viewModelStoreOwner = it) } ?: hiltViewModel()
    HomeScannedQRCodeScreen(
        state = viewModel.state,
        onEvent = remember(navController, viewModel) { { event -> handleHomeEventNavigation(navController,viewModel, event) } }
    )
}

// Each screen shares the view model of the "graph_home" back stack entry when that entry exists.
@Composable
private fun homeErrorDestination(
    homeNavController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel: HomeViewModel = parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        val state = viewModel.state
        // Error actions and close events go to handleHomeErrorScreen, which informs the view model
        // before it navigates.
        HomeErrorScreen(state) { event ->
            handleHomeErrorScreen(event, homeNavController, viewModel)
        }
}

@Composable
private fun homeAllMachinesDestination(
    homeNavController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        val parentEntry = remember(homeNavController.currentBackStackEntry) {
            runCatching { homeNavController.getBackStackEntry("graph_home") }.getOrNull()
        }
        val viewModel: HomeViewModel = parentEntry?.let { hiltViewModel(it) } ?: hiltViewModel()
        val state = viewModel.state
        // Events go to the three-argument onHomeEvent, where choosing a machine pops back to the
        // previous screen.
        HomeAllMachinesScreen(state) { event ->
            onHomeEvent(event, homeNavController, viewModel)
        }
}

@Composable
private fun NotificationDestination(
    model: NotificationViewModel,
    controller: NavHostController,
    contentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Events go through handleNotificationEvent, which pops this screen on dismiss and on the
    // customer support action.
    NotificationScreen(model.state) { event ->
        handleNotificationEvent(event, controller, model)
    }
}

@Composable
fun AnimatedContentScope.composeBaristaPowerOn(
    controller: NavHostController,
    navBackStackEntry: NavBackStackEntry
) {

    // This is the same lookup as the other destinations, written with try/catch: any Throwable
    // from getBackStackEntry, including the IllegalArgumentException for a missing route, yields
    // null.
    val navGraphEntry: NavBackStackEntry? = remember(controller.currentBackStackEntry) {
        try {
            controller.getBackStackEntry(GRAPH_HOME)
        } catch (e: Throwable) {
            null
        }
    }

    val model: HomeViewModel = navGraphEntry?.let { hiltViewModel<HomeViewModel>(it) }
        ?: hiltViewModel()
    // The four-argument onHomeEvent overload, with the controller first, forwards to
    // onHomeNavigationEvent together with this destination's entry.
    BaristaPowerOnScreen(model.state) { onHomeEvent(controller, model, navBackStackEntry, it) }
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
            runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
        }
    // Passing LocalViewModelStoreOwner.current explicitly gives the same owner hiltViewModel would
    // use by default. The result therefore matches the other destinations: the graph entry when
    // found, otherwise this destination's owner. checkNotNull throws IllegalStateException with
    // the given message when no owner is in composition.
    val viewModel: HomeViewModel = hiltViewModel(parentEntry ?: checkNotNull(
        LocalViewModelStoreOwner.current
    ) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })

    // The screen gets only this event lambda and no state; its events are handled the same way as
    // those of the generic error screen.
    val onEvent = remember(navController, viewModel) {
        { event: HomeEvent -> handleHomeErrorScreen(event, navController, viewModel) }
    }

    HomeMachineConnectionErrorScreen(onEvent = onEvent)
}

/**
 * Dispatches HomeScreen events. Some branches only navigate, some only update the view model, and
 * some do both, with handleEvents first. Events without a branch of their own reach handleEvents
 * in the final else. backStackEntry is the home destination's entry and is used to clear the
 * permissions flag.
 */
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
            // Recipes open when the network is up or recipes are cached, and a null
            // recipesListSize counts as 0. Example: offline with recipesListSize null gives false
            // || (0 != 0), which is false, so the view model gets the event and nothing is
            // navigated. Online with 0 recipes opens the list.
            if (viewModel.state.isNetworkConnectedAsync ||
                (viewModel.state.recipesListSize ?: 0) != 0
            ) {
                // Cleared before leaving, so composeHomeScreen reads false for the flag when it
                // composes again.
                backStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
                navigateToRecipesListBarista(navController)
            } else {
                viewModel.handleEvents(event)
            }
        }
        is HomeEvent.OnReconnectMachine -> {
            // The view model sees the reconnect request first. The next screen depends only on the
            // event's machineType: Barista goes to the plug-in screen, and any other type goes to
            // the instructions screen.
            viewModel.handleEvents(event)
            if (event.machineType == MachineType.Barista) {
                navController.navigate(Screen.MACHINE_PLUGIN.route)
            } else {
                navController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        HomeEvent.OnReconnectWifi -> {
            // selectedMachine may be null, which makes machineId null;
            // navigateToSettingsDeviceInfo then builds the route without a machineId parameter.
            // Auto-connect is requested on every call from this branch.
            navigateToSettingsDeviceInfo(
                navController = navController,
                machineId = viewModel.state.selectedMachine?.id,
                shouldTriggerAutoConnect = true
            )
        }
        //// Banner Action
        is HomeEvent.OnHandleErrorBannerAction -> {
            // TROUBLESHOOT opens support without telling the view model. GENERIC_ERROR tells the
            // view model, then opens the generic error screen. Any other action falls to else and
            // reaches neither the view model nor navigation.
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
            // The helper URL-encodes the event's image URL, and no screen is popped.
            navigateToCoffeeVolumeNews(
                navController = navController,
                imageUrl = event.imageUrl
            )
        }
        HomeEvent.OnNavigateToCoffeeVolume -> {
            viewModel.handleEvents(event)
            navController.navigateToCupSizesList()
        }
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
            // A non-null machineType becomes the selectedMachineType query value of the video list
            // route; a null one opens the instructions entry screen instead. In both cases
            // handleEvents has already run.
            event.machineType?.let { name ->
                navigateToSupportInstructionsVideoList(
                    navController = navController,
                    machineType = name
                )
            } ?: navController.navigate(Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY.route)
        }

        //// Machine Descaling
        is HomeEvent.OnStartDescaling -> {
            // needToPopup false leaves the home screen under the care option screen.
            navigateToMachineCareOption(navController, needToPopup = false)
        }
        is HomeEvent.MachineCareInProgress -> {
            navigateToMachineCareOptionStep(navController)
        }
        is HomeEvent.OnMoreInfoFota -> {
            navController.navigateToSoftwareUpdateRequired(
                machineId = event.machineId
            )
        }

        //// All Machine
        HomeEvent.OnAllMachinesClick -> {
            // handleEvents runs before the check, so the alert flag is read only after
            // handleEvents returns. When the flag is set, no navigation happens.
            viewModel.handleEvents(event)
            if (!viewModel.state.showLostConnectivityAlert) {
                navigateToAllMachines(navController)
            }
        }
        HomeEvent.OnOldCapsuleDetected -> {
            viewModel.handleEvents(event)
            // The old capsule, permissions and Bluetooth branches each inform the view model first
            // and pass no screenToPopUp, so their screens are pushed with nothing popped.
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
            // Cleared for the same reason as in the recipes branch, before the power-on screen
            // opens.
            backStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
            navigateToBaristaPowerOn(navController)
        }

        //// Default
        else -> viewModel.handleEvents(event)
    }
}

/**
 * Close informs the view model and returns home, popping every entry above HOME. Retry informs the
 * view model and goes up one level. Every other event only reaches the view model.
 */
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

/**
 * Only the two pair events navigate. Unlike the other handlers, any other event is dropped here
 * and is not forwarded to the view model.
 */
fun handleHomeEventNavigation(navController: NavHostController, viewModel: HomeViewModel, event: HomeEvent) {
    when(event){
        HomeEvent.OnPairVertuoUp -> {
            // Popping the QR code screen first makes the next screen replace it, so going back
            // from there skips the QR screen. OnPairVertuoUp itself never reaches the view model;
            // only showDataPrivacyScreen in its state picks the destination.
            navController.popBackStack()
            if (viewModel.state.showDataPrivacyScreen) {
                navController.navigate(Screen.DATA_PRIVACY_INFO.route)
            } else {
                navController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        HomeEvent.OnPairLater -> {
            viewModel.handleEvents(event)
            navController.popBackStack()
        }
        else -> {
        }
    }
}

/**
 * Handles the all-machines screen events. OnInfoClick opens settings for the chosen machine with
 * needToPopup true, and a null machine yields an empty id string.
 */
fun onHomeEvent(event: HomeEvent, navController: NavController, viewModel: HomeViewModel) {
    when {
        event is HomeEvent.OnMachineSelected -> {
            viewModel.handleEvents(event)
            // Pops the all-machines screen after the view model has taken the selection.
            navController.popBackStack()
        }
        event == HomeEvent.OnAddMachine -> {
            viewModel.handleEvents(event)
            navigateToAddMachine(navController)
        }
        event is HomeEvent.OnInfoClick -> {
            viewModel.handleEvents(event)
            navigateToSettings(navController, event.machine?.id ?: "", true)
        }
        event == HomeEvent.OnCloseClick -> {
            // Closes without informing the view model.
            navController.navigateUp()
        }
        else -> viewModel.handleEvents(event)
    }
}

/**
 * Argument order tells the two onHomeEvent overloads apart: this one takes the controller first
 * plus an entry, and it only forwards to onHomeNavigationEvent.
 */
fun onHomeEvent(
    navController: NavHostController,
    viewModel: HomeViewModel,
    navBackStackEntry: NavBackStackEntry,
    event: HomeEvent,
) = onHomeNavigationEvent(event, navController, viewModel = viewModel, navBackStackEntry = navBackStackEntry)

/**
 * Handles Barista power-on screen events. navBackStackEntry is the power-on entry, so the
 * permissions key is removed from that entry's saved state, not from the home entry that
 * composeHomeScreen reads.
 */
fun onHomeNavigationEvent(
    event: HomeEvent,
    navController: NavHostController,
    viewModel: HomeViewModel,
    navBackStackEntry: NavBackStackEntry
) {
    when {
        event == HomeEvent.OnBaristaRecipes -> {
            // Without a connection and without cached recipes there is nothing to show, so go home
            if (!viewModel.state.isNetworkConnectedAsync && (viewModel.state.recipesListSize ?: 0) == 0) {
                viewModel.handleEvents(event)
                navigateToHome(navController)
            } else {
                navBackStackEntry.savedStateHandle.remove<Boolean>("TRIGGER_PERMISSIONS_UPDATE")
                // Popping BARISTA_POWER_ON inclusively removes the power-on screen and everything
                // above it, so going back from the recipe list leads to the screen beneath
                // power-on.
                navigateToRecipesListBarista(navController, Screen.BARISTA_POWER_ON.route)
            }
        }
        // Pushes the connection error screen without informing the view model.
        event is HomeEvent.OnMachineNotFoundError -> {
            navigateToHomeMachineConnectionError(navController)
        }
        event is HomeEvent.OnReconnectMachine -> {
            viewModel.handleEvents(event)
            if (event.machineType == MachineType.Barista) {
                navController.navigate(Screen.MACHINE_PLUGIN.route)
            } else {
                navController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        event == HomeEvent.OnBack -> {
            navigateBack(navController)
        }
        else -> viewModel.handleEvents(event)
    }
}

/**
 * Serves both the generic error screen and the machine connection error screen.
 */
fun handleHomeErrorScreen(
    event: HomeEvent,
    homeNavController: NavHostController,
    viewModel: HomeViewModel,
) {
    when (event) {
        is HomeEvent.OnHandleErrorAction -> {
            viewModel.handleEvents(event)
            // SUPPORT pops the error screen and then pushes support, so going back from support
            // skips the error screen. A null action leaves navigation as it is, and any other
            // action goes back one step. In all three cases handleEvents has already run.
            when (event.errorAction) {
                ErrorAction.SUPPORT -> {
                    homeNavController.popBackStack()
                    homeNavController.navigate(Screen.SUPPORT.route)
                }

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

/**
 * Dismiss pops the notification screen; customer support pops it and opens support in its place.
 * Both inform the view model first, and other events only reach the view model.
 */
private fun handleNotificationEvent(
    event: NotificationEvent,
    navController: NavController,
    viewModel: NotificationViewModel
) {
    when (event) {
        NotificationEvent.OnDismissNotification -> {
            viewModel.handleEvents(event)
            navController.popBackStack()
        }
        NotificationEvent.OnCustomerSupport -> {
            viewModel.handleEvents(event)
            navController.popBackStack()
            navController.navigate(Screen.SUPPORT.route)
        }
        else -> viewModel.handleEvents(event)
    }
}

// region Navigation helpers

fun navigateBack(navController: NavController) {
    // Delegates to the NavController extension of the same name; because the receiver is explicit,
    // this call cannot resolve back to this one-parameter function.
    navController.navigateBack()
}

fun navigateToHome(navController: NavController) {
    // popUpTo HOME non-inclusive removes every entry above the existing home entry before the HOME
    // route is navigated to.
    navController.navigate(Screen.HOME.route) { popUpToHomeNonInclusive() }
}

fun navigateToAddMachine(navController: NavController) {
    navController.navigate(Screen.ADD_MACHINE.route)
}

fun navigateToAllMachines(navController: NavController) {
    navController.navigate(Screen.HOME_ALL_MACHINES.route)
}

fun navigateToBaristaPowerOn(navController: NavController) {
    navController.navigate(Screen.BARISTA_POWER_ON.route)
}

fun navigateToHomeGenericError(navController: NavController) {
    navController.navigate(Screen.HOME_GENERIC_ERROR.route)
}

fun navigateToHomeMachineConnectionError(navController: NavController) {
    navController.navigate(Screen.HOME_MACHINE_CONNECTION_ERROR.route)
}

fun navigateToSupportInstructionsVideoList(navController: NavController, machineType: String) {
    // machineType is appended as the selectedMachineType query value. Example: Barista gives
    // <route>?selectedMachineType=Barista.
    navController.navigate("${Screen.SUPPORT_INSTRUCTIONS_VIDEO_LIST.route}?selectedMachineType=$machineType")
}

fun navigateToRecipesListBarista(
    navController: NavController,
    screenToPopUp: String? = null
) {
    // With screenToPopUp null the list is simply pushed. Otherwise that route and every entry
    // above it are popped first. Example: onHomeNavigationEvent passes the power-on route, so the
    // list replaces the power-on screen.
    navController.navigate(Screen.RECIPES_LIST_BARISTA.route) {
        screenToPopUp?.let {
            popUpTo(it) {
                inclusive = true
            }
        }
    }
}

fun navigateToPermissionsMissing(navController: NavController, screenToPopUp: String? = null) {
    navController.navigate(Screen.MACHINE_PERMISSION.route) {
        // Only drop a screen from the back stack when one was given.
        if (screenToPopUp != null) {
            popUpTo(screenToPopUp) {
                inclusive = true
            }
        }
    }
}

/**
 * Same pop rule as navigateToOldCapsuleDetected, through the route-named helper.
 */
fun navigateToBluetoothOff(controller: NavController, screenToPopUp: String? = null) {
    // When screenToPopUp is given, popUpToOptionalRouteInclusiveSecond pops it inclusively; when
    // it is null, the screen is pushed without popping.
    controller.navigate(route = Screen.MACHINE_TURN_ON_BT_PERMISSION.route) {
        popUpToOptionalRouteInclusiveSecond(screenToPopUp, this)
    }
}

fun navigateToMachineWifi(navController: NavController, machineName: String, isFromChangeAP: Boolean) {
    // Builds a path route from two segments. Example: machineName "Kitchen" with false gives
    // <route>/Kitchen/false, so the destination's route pattern has to take both path arguments in
    // this order.
    navController.navigate(Screen.MACHINE_WIFI.route + "/" + machineName + "/" + isFromChangeAP)
}

// Machine care

fun navigateToMachineCare(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE.route)
}

fun navigateToMachineCareOption(navController: NavController, needToPopup: Boolean) {
    navController.navigate(Screen.MACHINE_CARE_OPTION.route) {
        // With needToPopup false the option screen is pushed with default options.
        navigateBackIfRequested(needToPopup, navController, this)
    }
}

fun navigateToMachineCareOptionStep(navController: NavController, needToPopup: Boolean = false) {
    navController.navigate(Screen.MACHINE_CARE_OPTION_STEP.route) {
        navigateBackIfRequested(needToPopup, navController, this)
    }
}

fun navigateToWaterHardnessSetting(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_SETTING.route)
}

fun navigateToWaterHardnessMissingStripTest(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_MISSING_STRIP_TEST.route)
}

fun navigateToWaterHardnessError(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route)
}

fun navigateToWaterHardnessSettingsSaved(navController: NavController, screenToPopUp: String) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_SETTINGS_SAVED.route) {
        // Pops screenToPopUp and everything above it, inclusively; a null value pops nothing.
        navigateOptionsPopUpToRoot(screenToPopUp)
    }
}

// Settings

fun navigateToSettings(
    navController: NavController,
    machineId: String,
    needToPopup: Boolean = false
) {
    // machineId becomes a path segment. Example: id "42" gives <route>/42.
    navController.navigate(Screen.SETTINGS.route + "/" + machineId) {
        if (needToPopup) {
            navigateBack(navController)
        }
    }
}

fun navigateToSettingsDeviceName(navController: NavController) {
    navController.navigate(Screen.SETTINGS_DEVICE_NAME.route)
}

fun navigateToSettingsDeviceInfo(
    navController: NavController,
    machineId: String?,
    shouldTriggerAutoConnect: Boolean,
) {
    // isNullOrEmpty treats null and "" alike, and both drop the machineId parameter. Example: id
    // "42" with auto-connect true gives <route>?machineId=42&shouldAutoConnect=true, while null
    // gives <route>?shouldAutoConnect=true.
    if (machineId.isNullOrEmpty()) {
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
    // fromHome is a path segment, as in <route>/true. With needToPopup true, popUpToHomeIfNeeded
    // clears the controller's root graph before the push.
    navController.navigate(Screen.SETTINGS_UPDATE.route + "/${fromHome}") {
        popUpToHomeIfNeeded(needToPopup, navController, this)
    }
}

fun navigateToSettingsUpdateAvailable(
    navController: NavController,
) {
    navController.navigate(Screen.SETTINGS_UPDATE_AVAILABLE.route) {
        popUpToHome(navController)
    }
}

/**
 * Navigates to the update completed screen.
 *
 * @param navController The [NavController] that will be used to navigate.
 * @param screenToPopUp The route of the screen to pop up to.
 */
fun navigateToUpdateCompleted(navController: NavController, screenToPopUp: String) {
    navController.navigate(Screen.SETTINGS_UPDATE_COMPLETED.route) {
        popUpToExclusiveIfNotNull(screenToPopUp, this)
    }
}

fun NavController.navigateToSoftwareUpdateRequired(machineId: String) {
    this.navigate(Screen.SETTINGS_SOFTWARE_UPDATE_REQUIRED.route + "/" + machineId)
}

fun navigateToSettingsFailure(
    navController: NavController,
    screenToPopUp: String? = null
) {
    navController.navigate(Screen.SETTINGS_FAILURE.route) {
        screenToPopUp?.let { popUpTo(it) {
            inclusive = true
        } }
    }
}

private fun navigateToRemoveMachineFailure(navController: NavHostController) {
    navController.navigate(Screen.SETTINGS_FAILURE.route) {
        // Pops HOME and everything above it inclusively, so the failure screen takes home's place
        // at the bottom of what remains.
        popUpTo(route = Screen.HOME.route) {
            inclusive = true
        }
    }
}

fun navigateToRemoveMachineSettings(navController: NavController, screenToPopUp: String? = null) {
    // A null screenToPopUp pushes without popping; otherwise that route is popped inclusively.
    navController.navigate(Screen.SETTINGS_REMOVE_MACHINE.route) { popUpToScreenIfNotNull(screenToPopUp, this) }
}

fun navigateToSettingsHardReset(navController: NavController, screenToPopUp: String? = null) {
    navController.navigate(Screen.SETTINGS_HARD_RESET.route) { navigateOptionsPopUpTo(screenToPopUp) }
}

fun navigateToSoftReset(navController: NavController, screenToPopUp: String? = null) {
    navController.navigate(Screen.SETTINGS_SOFT_RESET.route) {
        screenToPopUp?.let { popUpTo(it) { inclusive = true } }
    }
}

internal fun NavController.navigateToSettingsSoftResetCompleted(screenToPopUp: String?) {
    this.navigate(Screen.SETTINGS_SOFT_RESET_COMPLETED.route) {
        // The two-argument call resolves to the private top-level popUpToOptionalRouteInclusive,
        // with the options builder passed explicitly as this.
        popUpToOptionalRouteInclusive(screenToPopUp, this)
    }
}

// Coffee volume and cup sizes

fun navigateToCoffeeVolumeNews(
    navController: NavController,
    screenToPopUp: String? = null,
    imageUrl: String? = null,
) {
    // Uri.encode escapes reserved characters so the URL fits in one query value: "a/b c.png"
    // becomes "a%2Fb%20c.png". A null imageUrl stays null, and the concatenation below writes the
    // text "null", which is the same text setImageUrlArgument uses as its default.
    val encodedUrl: String? = imageUrl?.let { Uri.encode(it) }
    // Build the URL with a query parameter
    val url = Screen.COFFEE_VOLUME_NEWS.route + "/?imageUrl=" + encodedUrl

    // A null screenToPopUp only pushes; otherwise that route is popped inclusively first.
    navController.navigate(url) {
        screenToPopUp?.let { popUpTo(it) { inclusive = true } }
    }
}

fun NavController.navigateToCupSizesList(screenToPopUp: String? = null) {
    this.navigate(Screen.CUP_SIZES_LIST.route) {
        if (screenToPopUp != null) {
            popUpTo(screenToPopUp) {
                inclusive = true
            }
        }
    }
}

internal fun NavController.navigateToCupSizesFailure(screenToPopUp: String? = null) {
    this.navigate(Screen.CUP_SIZES_FAILURE.route) {
        popUpToScreenIfNotNull(screenToPopUp, this)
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

internal fun navigateToCupSizeUpdating(controller: NavController) {
    controller.navigate(route = Screen.CUP_SIZE_UPDATING.route)
}

fun navigateToOldCapsuleDetected(controller: NavController, screenToPopUp: String? = null) {
    controller.navigate(route = Screen.CUP_OLD_CAPSULE_DETECTED.route) {
        popUpToOptionalRouteInclusive(screenToPopUp, this)
    }
}

fun NavArgumentBuilder.setImageUrlArgument() {
    // The default is the four-character text "null", not a null value, so a route that leaves the
    // argument out yields that text.
    type = NavType.StringType
    nullable = true
    defaultValue = "null"
}

fun NavArgumentBuilder.setBooleanDefaultFalse() {
    // The argument reads as false when the route leaves it out.
    type = NavType.BoolType
    defaultValue = false
}

// Back stack options

internal fun NavOptionsBuilder.popUpToHome(controller: NavController) {
    navigateBack(controller)
}

// Makes the pop-up also remove the target destination.
private fun PopUpToBuilder.setPopUpToInclusive() {
    inclusive = true
}

fun NavOptionsBuilder.popUpToHomeNonInclusive() {
    // popUpToNonInclusive sets inclusive to false, so the HOME entry itself stays.
    popUpTo(Screen.HOME.route) {
        popUpToNonInclusive()
    }
}

fun popUpToHomeIfNeeded(
    needToPopup: Boolean = false,
    navController: NavController,
    builder: NavOptionsBuilder,
) {
    if (needToPopup) {
        with(builder) {
            // navController.graph is the root graph set on the controller, and popping its id
            // inclusively removes every entry of that graph. With needToPopup false the builder is
            // left unchanged.
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }
}

fun popUpToCupSizesList(builder: NavOptionsBuilder) {
    // Removes the cup sizes list and every entry above it; unlike the optional helpers, this
    // always pops.
    builder.popUpTo(Screen.CUP_SIZES_LIST.route) { inclusive = true }
}

/**
 * Configures the navigation behavior to pop up to a specified route if it is non-null,
 * keeping that route on the back stack.
 *
 * @param route The route to which the navigation should pop up. If null, no pop-up is performed.
 */
fun popUpToExclusiveIfNotNull(
    route: String?,
    builder: NavOptionsBuilder
) {
    route?.let {
        builder.popUpTo(it) { inclusive = false }
    }
}

/**
 * Configures the navigation behavior to pop up to a specified screen route if it is non-null.
 *
 * @param screenRoute The route to which the navigation should pop up. If null, no pop-up is performed.
 */
fun popUpToScreenIfNotNull(
    screenRoute: String?,
    builder: NavOptionsBuilder
) {
    screenRoute?.let {
        builder.popUpTo(it) {
            // popUpToInclusiveSecond sets inclusive to true, so the given screen is removed as
            // well.
            popUpToInclusiveSecond()
        }
    }
}

private fun popUpToOptionalRouteInclusive(route: String?, builder: NavOptionsBuilder) {
    // A null route leaves the builder alone; otherwise that route is popped inclusively.
    route?.let {  builder.popUpToScreenInclusive(it) }
}

private fun popUpToOptionalRouteInclusiveSecond(route: String?, builder: NavOptionsBuilder) {
    // Same rule as popUpToOptionalRouteInclusive, applied through popUpToRouteInclusive.
    route?.let {  builder.popUpToRouteInclusive(it) }
}

private fun NavOptionsBuilder.popUpToScreenInclusive(
    screen: String,
) {
    popUpTo(screen) {
        inclusive = true
    }
}

private fun NavOptionsBuilder.popUpToRouteInclusive(
    route: String,
) {
    popUpTo(route) {
        inclusive = true
    }
}

fun NavOptionsBuilder.popUpToOptionalRouteInclusive(route: String?) {
    // Receiver-style public form with the same rule: a non-null route is popped inclusively
    // through popUpToInclusive. Kotlin picks this or the private two-argument function by the
    // shape of the call.
    if (route != null)
        popUpTo(route) {
            popUpToInclusive()
        }
}

fun NavOptionsBuilder.popUpToOptionalRouteInclusiveSecond(route: String?) {
    // Same rule as the receiver form above, with inclusive set through popUpToInclusiveSecond.
    if (route != null)
        popUpTo(route) {
            popUpToInclusiveSecond()
        }
}

fun PopUpToBuilder.popUpToInclusive() {
    inclusive = true
}

fun PopUpToBuilder.popUpToInclusiveSecond() {
    // Sets the same flag as popUpToInclusive.
    inclusive = true
}

fun PopUpToBuilder.popUpToNonInclusive() {
    inclusive = false
}

internal fun NavOptionsBuilder.navigateOptionsPopUpTo(screenToPopUp: String?) {
    // Null skips the pop; otherwise the route and everything above it are removed.
    screenToPopUp?.let { popUpTo(it) { inclusive = true } }
}

internal fun NavOptionsBuilder.navigateOptionsPopUpToRoot(screenToPopUp: String?) {
    // Behaves the same as navigateOptionsPopUpTo: the given route, not the graph root, is popped
    // inclusively.
    screenToPopUp?.let { popUpTo(it) { inclusive = true } }
}

fun navigateOptionsPopUpToStart(controller: NavHostController, builder: NavOptionsBuilder) {
    // startDestinationId belongs to the controller's root graph, and popping to it inclusively
    // empties that graph's back stack. launchSingleTop reuses the target when it is already on top
    // rather than adding a copy.
    builder.popUpTo(controller.graph.startDestinationId) { inclusive = true }
    builder.launchSingleTop = true
}

fun navigateOptionsPopUpIfNeeded(needToPopup: Boolean, controller: NavController, builder: NavOptionsBuilder) {
    // needToPopup false leaves the back stack alone.
    if (needToPopup) {
        navigateBack(controller)
    }
}

fun navigateBackIfRequested(needToPopup: Boolean, controller: NavController, builder: NavOptionsBuilder) {
    // needToPopup false leaves the back stack alone, as in navigateOptionsPopUpIfNeeded.
    if (needToPopup) {
        navigateBack(controller)
    }
}

// endregion

/*
 * Registers the coffee volume destinations on the home NavHost, giving each a composable that
 * resolves the shared CoffeeVolumeViewModel and routes its screen's events. Every destination
 * looks up the "graph_home" back stack entry and scopes the view model to it when present, so all
 * these screens read and change one state. Each event handler lets the view model handle the
 * event, or in marked cases skips it, and then navigates. Failure handlers branch on
 * state.failure?.type, so reading that type before or after handleEvents changes the result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.CoffeeVolumeNewsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeDetailsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeListScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeOldCapsuleDetectedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeReadCapsuleFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeUpdateSettingsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeUpdatingSettingsSaveScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureType

// Part of the home graph (HomeNavGraph.kt): the coffee volume (cup size) destinations and their
// event handlers. homeNavGraph registers them through coffeeVolumeDestinations.

// Route of the home graph; its back stack entry scopes the view models shared by the home screens.
private const val GRAPH_HOME = "graph_home"

/**
 * Only the news route takes an argument; every other destination is matched by its bare Screen
 * route and reads what it needs from the shared view model.
 */
internal fun NavGraphBuilder.coffeeVolumeDestinations(controller: NavHostController) {
    // The slash before the query is part of the pattern, so a caller building this route must
    // produce "<route>/?imageUrl=..." for it to match; imageUrl itself is optional.
    composable(
        route = "${Screen.COFFEE_VOLUME_NEWS.route}/?imageUrl={imageUrl}",
        arguments = listOf(
            navArgument("imageUrl") {
                // Configures imageUrl's type and default, so the coffee volume screen opens even
                // when no image is given.
                setImageUrlArgument()
            }
        )
    ) {
        // Inside the block, this is the AnimatedContentScope and it is the entry whose arguments
        // hold imageUrl.
        composeCoffeeVolumeScreen(
            navController = controller,
            animatedContentScope = this,
            navBackStackEntry = it
        )
    }

    // The cup size list; CUP_SIZES_LIST is also the route that failure dismissal pops back to and
    // that several retries reopen.
    composable(route = Screen.CUP_SIZES_LIST.route) {
        coffeeVolumeListRoute(
            navController = controller,
            scope = this,
            entry = it
        )
    }

    // The failure screen; the handlers record the failure in the view model before navigating
    // here, so this screen can branch on its type.
    composable(route = Screen.CUP_SIZES_FAILURE.route) {
        coffeeVolumeFailureRoute(
            navController = controller,
            scope = this,
            entry = it
        )
    }

    // Opened from the list when a capsule cannot be read; its events go through
    // handleReadCapsuleFailureEvent.
    composable(route = Screen.CUP_READ_CAPSULE_FAILURE.route) {
        composeCoffeeVolumeReadCapsuleFailure(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    // Details of the selected cup size; its events reach the event-first onCoffeeVolumeEvent
    // overload through handleCoffeeVolumeSettingsEvent.
    composable(route = Screen.CUP_SIZE_DETAILS.route) {
        composeCoffeeVolumeDetails(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    // Unlike the others, this route function takes only the controller and leaves the scope and
    // entry unused.
    composable(route = Screen.CUP_SIZE_UPDATING.route) {
        CoffeeVolumeUpdateSettingsRoute(
            homeNavController = controller
        )
    }

    // Confirmation after saving; its events go to the model-first onCoffeeVolumeEvent overload,
    // which navigates only on OnGotIt.
    composable(route = Screen.CUP_SIZE_SAVED.route) {
        CoffeeVolumeSaveDestination(
            homeNavController = controller,
            scope = this,
            entry = it
        )
    }

    // The old capsule route function is an extension on AnimatedContentScope and is called here
    // with the composable block's own receiver.
    composable(route = Screen.CUP_OLD_CAPSULE_DETECTED.route) {
        composeCoffeeVolumeOldCapsule(
            controller = controller,
            backStackEntry = it
        )
    }
}

@Composable
fun composeCoffeeVolumeScreen(
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry
) {
    // Keyed on the current entry, so the lookup runs again whenever the top of the stack changes,
    // not on every recomposition.
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
    }

    // With the graph entry as owner, hiltViewModel returns the instance stored there. Without it,
    // the view model belongs to this destination's entry and goes away when that entry is popped.
    val viewModel: CoffeeVolumeViewModel =
        parentEntry?.let { hiltViewModel(viewModelStoreOwner = it) } ?: hiltViewModel()

    // A missing arguments bundle or a missing key also gives null.
    val imageUri = navBackStackEntry.arguments?.getString("imageUrl")
    // The argument defaults to the literal string "null" (see setImageUrlArgument), so that string
    // is mapped back to a real null here; an actual URL equal to "null" would also be dropped.
    val uri = if(imageUri == "null") null else imageUri
    // The event lambda is remembered on controller, view model and uri, so the screen keeps the
    // same callback unless one of them changes; it calls the four-argument
    // handleCoffeeVolumeEvent.
    CoffeeVolumeNewsScreen(
        imageUrl = uri,
        state = viewModel.state,
        onEvent = remember(navController, viewModel, uri) { { event -> handleCoffeeVolumeEvent(event, navController, viewModel, uri) } })
}

@Composable
private fun coffeeVolumeListRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            // This lookup uses the HOME_ROUTE_GRAPH constant rather than the literal; both must
            // name the same graph entry for this screen to share the view model with the others.
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val coffeeVolumeViewModel: CoffeeVolumeViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // The trailing lambda is the event callback; it is not remembered, so a new one is built
        // on each recomposition.
        CoffeeVolumeListScreen(coffeeVolumeViewModel.state) { event ->
            handleCupSizesListEvent(event, navController, coffeeVolumeViewModel)
        }
}

@Composable
private fun coffeeVolumeFailureRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            // getBackStackEntry throws when no entry has this route; runCatching turns that into
            // null so the screen still opens outside the home graph.
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        // Same owner choice as the list, so the failure recorded there is the one this screen
        // shows.
        val coffeeVolumeViewModel: CoffeeVolumeViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        // Events go to handleCupSizesFailureEvent, where the failure type decides where retry,
        // dismiss and exit lead.
        CoffeeVolumeFailureScreen(coffeeVolumeViewModel.state) { event ->
            handleCupSizesFailureEvent(event, navController, coffeeVolumeViewModel)
        }
}

@Composable
private fun composeCoffeeVolumeReadCapsuleFailure(
    controller: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // Share the view model with the home graph entry when it is on the back stack.
    val parentEntry = remember(controller.currentBackStackEntry) {
        // getBackStackEntry throws when "graph_home" is not on the back stack; runCatching turns
        // that into null so the screen falls back to a view model scoped to its own entry instead
        // of crashing.
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    // Scoping to the graph entry gives every screen under "graph_home" the same
    // CoffeeVolumeViewModel instance, so state set on one screen is seen by the next.
    val model: CoffeeVolumeViewModel =
        if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
    val state = model.state
    // Events pass through forwardCoffeeVolumeEvent, which only reorders the arguments for
    // handleReadCapsuleFailureEvent.
    CoffeeVolumeReadCapsuleFailureScreen(
        state = state,
        onEvent = { event -> forwardCoffeeVolumeEvent(controller, model, event) }
    )
}

@Composable
private fun composeCoffeeVolumeDetails(
    controller: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // Share the view model with the home graph entry when it is on the back stack.
    val parentEntry = remember(controller.currentBackStackEntry) {
        // Same lookup as the read-capsule failure screen; both must resolve to the same parent for
        // the view model to be shared.
        runCatching { controller.getBackStackEntry("graph_home") }.getOrNull()
    }
    val model: CoffeeVolumeViewModel =
        if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
    val state = model.state
    // Details events reach the event-first onCoffeeVolumeEvent overload, which starts the update,
    // reports failures or old capsules, or returns to the list.
    CoffeeVolumeDetailsScreen(
        state = state,
        onEvent = { event -> handleCoffeeVolumeSettingsEvent(controller, model, event) }
    )
}

@Composable
fun CoffeeVolumeUpdateSettingsRoute(homeNavController: NavHostController) {
    // Share the view model with the home graph while its entry is on the back stack
    val parentEntry =
        remember(homeNavController.currentBackStackEntry) {
            // When the graph is not on the stack this gives null and the view model below is
            // scoped to this destination alone.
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
        // Parameter order selects the three-argument handleCoffeeVolumeEvent, which delegates to
        // handleCupCustomizationEvent, so a customization success opens the saved screen.
        handleCoffeeVolumeEvent(homeNavController, viewModel, it)
    }
}

@Composable
private fun CoffeeVolumeSaveDestination(
    homeNavController: NavHostController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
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
            // The owner falls back from the graph entry to the composition's local owner, and the
            // code throws only when neither exists; unlike the other routes, hiltViewModel always
            // receives an explicit owner here.
            val viewModelStoreOwner = parentEntry
                ?: LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            val coffeeVolumeVm: CoffeeVolumeViewModel = hiltViewModel(viewModelStoreOwner)

            val uiState = coffeeVolumeVm.state

            // Remembered, so the callback object stays the same across recompositions while the
            // view model and controller are unchanged.
            val onEvent = remember(
                coffeeVolumeVm,
                homeNavController,
            ) {
                { event: CoffeeVolumeEvent ->
                    onCoffeeVolumeEvent(
                        coffeeVolumeVm,
                        homeNavController,
                        event
                    )
                }
            }

            CoffeeVolumeUpdatingSettingsSaveScreen(
                state = uiState,
                onEvent = onEvent
            )
}

@Composable
fun AnimatedContentScope.composeCoffeeVolumeOldCapsule(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry
) {

    // The graph entry is looked up again whenever the current back stack entry changes;
    // getBackStackEntry throws when the graph is not on the back stack, so failure becomes null
    // instead of a crash.
    val navGraphEntry: NavBackStackEntry? = remember(controller.currentBackStackEntry) {
        // Same effect as the runCatching used by the other routes: any Throwable from the lookup
        // becomes null.
        try {
            // GRAPH_HOME is this file's private constant, equal to the literal that the other
            // routes pass.
            controller.getBackStackEntry(GRAPH_HOME)
        } catch (e: Throwable) {
            null
        }
    }

    // With the graph entry the view model is shared by every screen of the home graph; without it
    // hiltViewModel falls back to this destination's own entry, so state is not shared.
    val model: CoffeeVolumeViewModel = navGraphEntry?.let { hiltViewModel<CoffeeVolumeViewModel>(it) }
        ?: hiltViewModel()
    // Old capsule events reach handleOldCapsuleDetectedEvent through
    // onCoffeeVolumeOldCapsuleEvent, which only reorders the arguments.
    CoffeeVolumeOldCapsuleDetectedScreen(model.state) { onCoffeeVolumeOldCapsuleEvent(model, controller, it) }
}

/**
 * Handles the news screen: try-it opens the list, maybe-later leaves, a failure opens the failure
 * screen, support skips the view model, and any other event only updates the view model.
 */
fun handleCoffeeVolumeEvent(
    event: CoffeeVolumeEvent,
    homeNavController: NavHostController,
    viewModel: CoffeeVolumeViewModel,
    imageUrl: String?

) {
    // The argument may arrive as the literal text "null" when a null was built into a route
    // string; it is turned back into a real null here.
    val imageUrl = if (imageUrl == "null") null else imageUrl
    when (event) {
        // The view model handles the success before navigation, so the list opens with the updated
        // state.
        CoffeeVolumeEvent.OnTryItSuccess -> {
            viewModel.handleEvents(event)
            // The image URL is passed as a query argument appended to the route, so a null value
            // is sent as the text "null", which line 87 maps back on the receiving side.
            homeNavController.navigateToCupSizesList(Screen.COFFEE_VOLUME_NEWS.route + "/?imageUrl=" +  imageUrl )
        }

        // The view model records the dismissal before navigateBack leaves the screen.
        CoffeeVolumeEvent.OnMaybeLaterClick -> {
            viewModel.handleEvents(event)
            navigateBack(homeNavController)
        }

        is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> {
            viewModel.handleEvents(event)
            // The news route is passed along here, unlike the failure navigations in the other
            // handlers, which pass no route.
            homeNavController.navigateToCupSizesFailure(Screen.COFFEE_VOLUME_NEWS.route)
        }
        CoffeeVolumeEvent.OnNavigateToCustomerSupport -> {
            // Support navigation skips the view model, so it keeps no record of this event.
            homeNavController.navigate(Screen.SUPPORT.route)
        }
        else -> {
            viewModel.handleEvents(event)
        }
    }
}

/**
 * Handles the updating screen: success opens the saved screen, a failure is recorded first and
 * then opens the failure screen, and any other event only reaches the view model.
 */
fun handleCupCustomizationEvent(
    event: CoffeeVolumeEvent,
    navController: NavHostController,
    viewModel: CoffeeVolumeViewModel,
) {
    when (event) {
        // Success only navigates; the view model is not told of this event.
        CoffeeVolumeEvent.OnGetCupCustomizationSuccess -> {
            navigateToCupSizeSaved(navController)
        }

        is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> {
            viewModel.handleEvents(event)
            // Called without a route, unlike the news handler's call.
            navController.navigateToCupSizesFailure()
        }

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

/**
 * Handles the failure screen's retry, dismiss, exit and support actions; in each of them the view
 * model sees the event before any navigation.
 */
fun handleCupSizesFailureEvent(
    event: CoffeeVolumeEvent,
    navController: NavHostController,
    viewModel: CoffeeVolumeViewModel
) {
    when (event) {
        CoffeeVolumeEvent.OnFailureTryAgain -> {
            // The retry target depends on the recorded failure type, read before handleEvents
            // runs; a null failure falls through to the else branch.
            when (viewModel.state.failure?.type) {
                // Both types retry by opening the cup sizes list again.
                FailureType.CONNECTION_LOST, FailureType.MACHINE_NOT_READY_COFFEE_LIST -> {
                    viewModel.handleEvents(event)
                    navController.navigateToCupSizesList(Screen.CUP_SIZES_LIST.route)
                }

                // Retry from the news flow pops the failure screen, so the previous entry becomes
                // current again.
                FailureType.MACHINE_NOT_READY_NEWS -> {
                    viewModel.handleEvents(event)
                    navController.popBackStack()
                }

                // Pops the failure route inclusively, so the screen beneath it becomes current
                // again.
                FailureType.MACHINE_NOT_READY -> {
                    viewModel.handleEvents(event)
                    navigateToCupSizesRetry(navController, Screen.CUP_SIZES_FAILURE.route)
                }

                // This type calls navigateBack instead of reopening the list.
                FailureType.MACHINE_NOT_READY_COFFEE_LIST_READ_CAPSULE -> {
                    viewModel.handleEvents(event)
                    navigateBack(navController)
                }

                else -> {
                    // With no failure, or a type not listed, retry only updates the view model and
                    // nothing is navigated.
                    viewModel.handleEvents(event)
                }
            }
        }

        is CoffeeVolumeEvent.OnFailureDismiss -> {
            viewModel.handleEvents(event)
            // The failure type is read after handleEvents has run, so it reflects any change that
            // handling made to the state.
            when (viewModel.state.failure?.type) {
                // Connection and Bluetooth failures leave the flow for home; other types return to
                // the cup sizes list, keeping it on the stack.
                FailureType.CONNECTION_LOST, FailureType.MACHINE_NOT_READY_NEWS -> navigateToHome(navController)
                else -> navController.popBackStack(Screen.CUP_SIZES_LIST.route, false)
            }
        }

        is CoffeeVolumeEvent.OnFailureExit -> {
            viewModel.handleEvents(event)
            // As with dismiss, the type is read after the event is handled.
            when (viewModel.state.failure?.type) {
                FailureType.CONNECTION_LOST, FailureType.MACHINE_NOT_READY_NEWS -> navigateToHome(navController)
                else -> navController.navigateUp()
            }
        }

        // Support opens on top of the failure screen, which stays on the stack.
        CoffeeVolumeEvent.OnFailureGoToCustomerSupport -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

/**
 * Handles the cup sizes list: back, selection, the two failure kinds and support each take their
 * own path.
 */
fun handleCupSizesListEvent(
    event: CoffeeVolumeEvent,
    navController: NavHostController,
    viewModel: CoffeeVolumeViewModel
) {
    when (event) {
        CoffeeVolumeEvent.OnBack -> {
            // The back stack is popped before the view model handles the event, unlike the other
            // branches here.
            navController.popBackStack()
            viewModel.handleEvents(event)
        }

        is CoffeeVolumeEvent.OnCupSizeSelected -> {
            // The selection is recorded first, so the details screen opens with the chosen size in
            // state.
            viewModel.handleEvents(event)
            navigateToCupSizeDetails(navController)
        }

        is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> {
            viewModel.handleEvents(event)
            // The failure is set before the failure screen opens, so that screen's retry branch
            // can read its type.
            navController.navigateToCupSizesFailure()
        }

        is CoffeeVolumeEvent.OnReadCapsuleFailure -> {
            // This failure is not passed to the view model; only navigation happens.
            navController.navigate(Screen.CUP_READ_CAPSULE_FAILURE.route)
        }

        CoffeeVolumeEvent.OnNavigateToCustomerSupport -> {
            // Support is reached without telling the view model, as on the news screen.
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

/**
 * Adapter for the details screen that passes the same event, with reordered arguments, to the
 * event-first onCoffeeVolumeEvent overload.
 */
fun handleCoffeeVolumeSettingsEvent(
    homeNavController: NavHostController,
    viewModel: CoffeeVolumeViewModel,
    event: CoffeeVolumeEvent
) {
    // Named arguments select the overload that takes the event first; the model-first overload
    // with the same name behaves differently.
    onCoffeeVolumeEvent(
        event,
        navController = homeNavController,
        viewModel = viewModel
    )
}

/**
 * Three-argument overload of handleCoffeeVolumeEvent; unlike the four-argument one it needs no
 * image URL and forwards to handleCupCustomizationEvent.
 */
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

/**
 * Model-first overload, used by the saved screen.
 */
fun onCoffeeVolumeEvent(
    model: CoffeeVolumeViewModel,
    controller: NavHostController,
    event: CoffeeVolumeEvent
) {
    // The view model handles OnGotIt before navigation, so its state is updated before the cup
    // sizes list is shown; other events only reach the view model.
    if (event == CoffeeVolumeEvent.OnGotIt) {
        model.handleEvents(event)
        // Called without a route argument, unlike the list navigations that pass CUP_SIZES_LIST.
        controller.navigateToCupSizesList()
    } else {
        model.handleEvents(event)
    }
}

/**
 * Adapter from the route's argument order to the order handleOldCapsuleDetectedEvent expects.
 */
fun onCoffeeVolumeOldCapsuleEvent(
    model: CoffeeVolumeViewModel,
    controller: NavHostController,
    event: CoffeeVolumeEvent
) {
    handleOldCapsuleDetectedEvent(event, model, controller)
}

/**
 * Event-first overload, used by the details screen: back, start success, failure, old capsule,
 * support and keep-settings each have their own path.
 */
fun onCoffeeVolumeEvent(
    event: CoffeeVolumeEvent,
    navController: NavHostController,
    viewModel: CoffeeVolumeViewModel
) {
    // A when without a subject lets equality and type checks mix; the first matching branch wins.
    when {
        event == CoffeeVolumeEvent.OnBack -> {
            // States are reset before leaving so a later visit starts from a fresh volume flow.
            viewModel.resetStates()
            navController.navigateUp()
        }
        event == CoffeeVolumeEvent.OnStartCupCustomizationSuccess -> {
            // The view model learns that the request started before the updating screen is shown.
            viewModel.handleEvents(event)
            navigateToCupSizeUpdating(navController)
        }
        event is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> {
            viewModel.handleEvents(event)
            navController.navigateToCupSizesFailure()
        }
        event is CoffeeVolumeEvent.OnOldCapsuleDetected -> {
            // The detected capsule is recorded first, then the old capsule screen opens.
            viewModel.handleEvents(event)
            navigateToOldCapsuleDetected(navController)
        }
        event == CoffeeVolumeEvent.OnNavigateToCustomerSupport -> {
            navController.navigate(Screen.SUPPORT.route)
        }
        event == CoffeeVolumeEvent.OnKeepMachineSettings -> {
            // Keeping the settings returns to the list, with the route passed explicitly.
            viewModel.handleEvents(event)
            navController.navigateToCupSizesList(Screen.CUP_SIZES_LIST.route)
        }
        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles the old capsule screen: support clears the stack back to home, while try-again and exit
 * both go up a level in opposite orders.
 */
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
            // The view model handles try-again while the old capsule screen is still current,
            // before the previous destination returns.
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

/**
 * Handles the read-capsule failure screen: try-again pops it, exit branches on the failure type,
 * and support opens on top.
 */
fun handleReadCapsuleFailureEvent(
    event: CoffeeVolumeEvent,
    navController: NavHostController,
    viewModel: CoffeeVolumeViewModel,
) {
    when (event) {
        CoffeeVolumeEvent.OnTryAgainReadCapsule -> {
            // The retry is handled before popping, so the screen underneath sees the updated state
            // when it becomes current again.
            viewModel.handleEvents(event)
            navController.popBackStack()
        }

        CoffeeVolumeEvent.OnFailureExit -> {
            viewModel.handleEvents(event)
            // Read after handleEvents, so this branches on the state as that call left it. A
            // brewing failure unwinds to home; any other type, including a null failure, goes back
            // one step.
            when (viewModel.state.failure?.type) {
                // With inclusive false, HOME stays and everything above it is removed; if HOME is
                // not on the stack, nothing is popped.
                FailureType.GENERIC -> navController.popBackStack(Screen.HOME.route, false)
                else -> navController.navigateUp()
            }
        }

        CoffeeVolumeEvent.OnNavigateToCustomerSupport -> {
            // Navigation only; the view model is not told of this event.
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Adapter from the route's argument order to the order handleReadCapsuleFailureEvent expects.
 */
private fun forwardCoffeeVolumeEvent(
    controller: NavHostController,
    model: CoffeeVolumeViewModel,
    event: CoffeeVolumeEvent
) {
    handleReadCapsuleFailureEvent(event, controller, model)
}

/** Back from a failure to the screen whose step failed, to try it again. */
private fun navigateToCupSizesRetry(navController: NavHostController, screenToPopUp: String) {
    // inclusive = true removes the named entry as well; if that route is not on the stack, nothing
    // is popped.
    navController.popBackStack(screenToPopUp, inclusive = true)
}

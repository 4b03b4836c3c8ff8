/*
 * Builds the support section's nested navigation graph and routes each screen's events. Every
 * destination gets a SupportViewModel through sharedViewModel, passes its current state to the
 * screen, and sends the screen's events to a handler function below. Each handler turns a few
 * events into navigation and forwards the rest to viewModel.handleEvents. Forward moves go through
 * navigateWithDefaults or navController.navigate, and back moves go through navigateBack or
 * navigateUp. Where navigation depends on the lost-connectivity flag, the event goes to the view
 * model first and the state is read afterwards.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation

import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.ContactUsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.FaqScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.InstructionsVideoListScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.InstructionsVideoScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.InstructionsVideosEntryScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.SupportEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.SupportScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support.SupportViewModel

/**
 * Because this function carries the ExperimentalAnimationApi marker, any caller must also opt in
 * to that API.
 */
@ExperimentalAnimationApi
fun NavGraphBuilder.supportNavGraph(navController: NavHostController) {
    // Registers these destinations as a nested graph under the route graph_support. Navigating to
    // that route opens SUPPORT first, because it is the start destination.
    navigation(
        startDestination = Screen.SUPPORT.route,
        route = "graph_support",
    ) {
        composable(Screen.SUPPORT.route) {
            // The start destination gets its view model with sharedViewModel(), like the children,
            // so it uses the one scoped to the support graph.
            val viewModel: SupportViewModel = it.sharedViewModel(navController)
            val state = viewModel.getState()
            SupportScreen(
                onEvent = { handleSupportEvent(it, navController, viewModel) }, state = state
            )
        }
        // The email and mail destinations both render ContactUsScreen and differ only in route and
        // handler. Both handlers send OnBack to navigateBack and every other event to the view
        // model.
        composable(Screen.SUPPORT_CONTACT_US_EMAIL.route) {
            val viewModel: SupportViewModel = it.sharedViewModel(navController)
            val state = viewModel.getState()
            ContactUsScreen(
                onEvent = { handleContactUsEmailEvent(it, navController, viewModel) },
                state = state
            )
        }
        composable(Screen.SUPPORT_CONTACT_US_MAIL.route) {
            val viewModel: SupportViewModel = it.sharedViewModel(navController)
            val state = viewModel.getState()
            ContactUsScreen(
                onEvent = { handleContactUsMailEvent(it, navController, viewModel) },
                state = state
            )
        }
        composable(Screen.SUPPORT_FAQ.route) {
            val viewModel: SupportViewModel = it.sharedViewModel(navController)
            val state = viewModel.getState()
            FaqScreen(
                onEvent = { handleFaqEvent(it, navController, viewModel) }, state = state
            )
        }
        composable(Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY.route) {
            val viewModel: SupportViewModel = it.sharedViewModel(navController)
            val state = viewModel.getState()
            InstructionsVideosEntryScreen(
                onEvent = {
                    handleInstructionsVideosEntryEvent(
                        it, viewModel, navController
                    )
                }, state = state
            )
        }
        // The query argument is optional because it is nullable with a null default. A plain
        // navigate to the list route without a query still matches this destination, and
        // machineTypeId is then null.
        composable(
            route = Screen.SUPPORT_INSTRUCTIONS_VIDEO_LIST.route + "?selectedMachineType={selectedMachineType}",
            arguments = listOf(navArgument("selectedMachineType") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            })
        ) {
            val viewModel: SupportViewModel = it.sharedViewModel(navController)
            // Reads the raw query value from the back-stack entry. A route ending in
            // ?selectedMachineType=abc yields "abc", and a route without the query yields null.
            val machineTypeId: String? = it.arguments?.getString("selectedMachineType")
            val state = viewModel.getState()
            InstructionsVideoListScreen(
                machineTypeId, onEvent = {
                    handleInstructionsVideoListEvent(
                        it, viewModel, navController
                    )
                }, state = state
            )
        }
        composable(Screen.SUPPORT_INSTRUCTIONS_VIDEO.route) {
            val viewModel: SupportViewModel = it.sharedViewModel(navController)
            val state = viewModel.getState()
            InstructionsVideoScreen(
                onEvent = { handleInstructionsVideoEvent(it, navController, viewModel) },
                state = state
            )
        }
    }
}

/**
 * Handles events from the support home screen. The two contact-us events only navigate and never
 * reach the view model. The instructions events are passed to handleEvents before any navigation
 * happens.
 */
private fun handleSupportEvent(
    event: SupportEvent, navController: NavHostController, viewModel: SupportViewModel
) {
    when (event) {
        SupportEvent.OnContactUsViaEmail -> {
            navigateWithDefaults(
                navController = navController, route = Screen.SUPPORT_CONTACT_US_EMAIL.route
            )
        }

        SupportEvent.OnContactUsViaMail -> {
            navigateWithDefaults(
                navController = navController, route = Screen.SUPPORT_CONTACT_US_MAIL.route
            )
        }

        // The view model processes the event before the entry screen is pushed. This push does not
        // consult the connectivity flag.
        SupportEvent.OnInstructionsVideosSection -> {
            viewModel.handleEvents(event)
            navigateWithDefaults(
                navController = navController,
                route = Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY.route
            )
        }

        is SupportEvent.OnInstructionsVideo -> {
            // handleEvents must run before getState(), so the flag checked on the next line is the
            // one left after the view model has processed this event.
            viewModel.handleEvents(event)
            // Only open the video screen when connectivity is available
            if (!viewModel.getState().showLostConnectivityAlert) navigateWithDefaults(
                navController = navController,
                route = Screen.SUPPORT_INSTRUCTIONS_VIDEO.route
            )
        }

        is SupportEvent.OnMachineTypeForInstructionsVideo -> {
            viewModel.handleEvents(event)
            // Appends the machine type as the query value. For example, "abc" gives the list route
            // followed by ?selectedMachineType=abc, which the list destination reads back from its
            // arguments. This branch calls navController.navigate directly, bypassing
            // navigateWithDefaults and any connectivity check.
            navController.navigate(route = Screen.SUPPORT_INSTRUCTIONS_VIDEO_LIST.route + "?selectedMachineType=${event.selectedMachineType}")
        }

        is SupportEvent.OnBack -> {
            navigateBack(navController)
        }

        else -> viewModel.handleEvents(event)
    }
}

private fun handleContactUsEmailEvent(
    event: SupportEvent, navController: NavHostController, viewModel: SupportViewModel
) {
    when (event) {
        is SupportEvent.OnBack -> {
            navigateBack(navController)
        }

        else -> viewModel.handleEvents(event)
    }
}

private fun handleContactUsMailEvent(
    event: SupportEvent, navController: NavHostController, viewModel: SupportViewModel
) {
    when (event) {
        is SupportEvent.OnBack -> {
            navigateBack(navController)
        }

        else -> viewModel.handleEvents(event)
    }
}

private fun handleFaqEvent(
    event: SupportEvent, navController: NavHostController, viewModel: SupportViewModel
) {
    when (event) {
        is SupportEvent.OnBack -> {
            // Back from FAQ pops back to the previous entry.
            navigateBack(navController)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles events from the instructions entry screen. Unlike most handlers here, it takes the view
 * model before the nav controller.
 */
private fun handleInstructionsVideosEntryEvent(
    event: SupportEvent, viewModel: SupportViewModel, navController: NavHostController
) {
    when (event) {
        is SupportEvent.OnBack -> {
            navigateBack(navController)
        }

        is SupportEvent.OnMachineTypeForInstructionsVideo -> {
            viewModel.handleEvents(event)
            // The flag is read after handleEvents, so the list opens only if processing the
            // selection left the alert flag false.
            if (!viewModel.getState().showLostConnectivityAlert) {
                // Only open the video list when connectivity is available
                navController.navigate(route = Screen.SUPPORT_INSTRUCTIONS_VIDEO_LIST.route + "?selectedMachineType=${event.selectedMachineType}")
            }
        }

        is SupportEvent.OnLostConnectivityAlertDismiss -> {
            // After the view model handles the dismissal, navigateUp leaves the entry screen.
            // Dismissing the lost-connectivity alert therefore also closes this screen.
            viewModel.handleEvents(event)
            navController.navigateUp()
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles events from the video list screen. Selecting a video follows the same
 * handle-then-check-flag order as on the home screen.
 */
private fun handleInstructionsVideoListEvent(
    event: SupportEvent, viewModel: SupportViewModel, navController: NavHostController
) {
    when (event) {
        is SupportEvent.OnBack -> {
            // Unlike the other screens, back on the list first goes to the view model and then
            // uses navigateUp rather than navigateBack.
            viewModel.handleEvents(event)
            navController.navigateUp()
        }

        is SupportEvent.OnInstructionsVideo -> {
            viewModel.handleEvents(event)
            // Only open the video screen when connectivity is available
            if (!viewModel.getState().showLostConnectivityAlert) {
                navigateWithDefaults(
                    navController = navController,
                    route = Screen.SUPPORT_INSTRUCTIONS_VIDEO.route
                )
            }
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Handles the single-video screen. Back goes through navigateBack, and every other event goes to
 * the view model.
 */
private fun handleInstructionsVideoEvent(
    event: SupportEvent, navController: NavHostController, viewModel: SupportViewModel
) {
    when (event) {
        is SupportEvent.OnBack -> {
            navigateBack(navController)
        }

        else -> viewModel.handleEvents(event)
    }
}

/**
 * Navigates to route, optionally trimming the back stack first. With screenToPopUp left at its
 * null default, no popUpTo is set and route is pushed on top of the current entry. Every call in
 * this file leaves screenToPopUp at that default.
 */
private fun navigateWithDefaults(
    navController: NavController, screenToPopUp: String? = null, route: String
) {
    navController.navigate(route) {
        // Pops the given screen (inclusive) off the back stack when one is supplied
        if (screenToPopUp != null) {
            // popUpTo removes entries above the named screen. Setting inclusive also removes the
            // named screen itself before route is pushed.
            popUpTo(screenToPopUp) {
                inclusive = true
            }
        }
    }
}

package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsRemoveMachineDoneScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel

fun NavGraphBuilder.homeNavGraph(
    navController: NavHostController,
    oobeNavController: NavHostController,
    mainNavController: NavHostController,
) {

    navigation(
        route = Graph.HOME,
        startDestination = BottomBarScreen.HomeScreen.route
    ) {
        composable(
            route = Screen.REMOVE_MACHINE_FAILURE.route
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
            SettingsFailureScreen(
                state = model.state,
                onEvent = {
                    handleSettingsFailureEvent(it, navController, model)
                }
            )
        }
        composable(
            route = Screen.REMOVE_MACHINE_DONE.route
        ) {
            // Shares the settings view model of the home graph while its entry is on the back stack
            val parentEntry = remember(navController.currentBackStackEntry) {
                runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
            }
            val model: SettingsViewModel =
                if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
            SettingsRemoveMachineDoneScreen(
                state = model.state,
                onEvent = {
                    handleSettingsDoneEvent(it, navController, model)
                }
            )
        }
    }
}

/**
 * Forwards to handleSettingsEvent2 with the arguments reordered.
 */
private fun onSettingsEvent(
    homeNavController: NavHostController,
    viewModel: SettingsViewModel,
    event: SettingsEvent
) {
    handleSettingsEvent2(event, homeNavController, viewModel)
}

private fun navigateToRemoveMachineFailure(navController: NavHostController) {
    navController.navigate(Screen.REMOVE_MACHINE_FAILURE.route) {
        // Pops everything up to and including the home route, so back from the failure screen does
        // not return to home.
        popUpTo(route = Screen.HOME.route) {
            inclusive = true
        }
    }
}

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
        CoffeeVolumeEvent.OnTryItSuccess -> {
            viewModel.handleEvents(event)
            // The image URL is passed as a query argument appended to the route, so a null value
            // is sent as the text "null", which line 87 maps back on the receiving side.
            navigateToCupSizesList(homeNavController, Screen.COFFEE_VOLUME_NEWS.route + "/?imageUrl=" +  imageUrl )
        }

        CoffeeVolumeEvent.OnMaybeLaterClick -> {
            viewModel.handleEvents(event)
            navigateBack(homeNavController)
        }

        is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> {
            viewModel.handleEvents(event)
            navigateToCupSizesFailure(homeNavController, Screen.COFFEE_VOLUME_NEWS.route)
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
            navigateToCupSizesFailure(navController)
        }

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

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
                FailureType.CONNECTION, FailureType.GET_CUP_SIZES -> {
                    viewModel.handleEvents(event)
                    navigateToCupSizesList(navController, Screen.CUP_SIZES_LIST.route)
                }

                FailureType.BLUETOOTH -> {
                    viewModel.handleEvents(event)
                    navController.popBackStack()
                }

                FailureType.SAVE_CUP_SIZE -> {
                    viewModel.handleEvents(event)
                    navigateToCupSizesRetry(navController, Screen.CUP_SIZES_FAILURE.route)
                }

                FailureType.READ_CAPSULE -> {
                    viewModel.handleEvents(event)
                    navigateBack(navController)
                }

                else -> {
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
                FailureType.CONNECTION, FailureType.BLUETOOTH -> navigateToHome(navController)
                else -> navController.popBackStack(Screen.CUP_SIZES_LIST.route, false)
            }
        }

        is CoffeeVolumeEvent.OnFailureExit -> {
            viewModel.handleEvents(event)
            // As with dismiss, the type is read after the event is handled.
            when (viewModel.state.failure?.type) {
                FailureType.CONNECTION, FailureType.BLUETOOTH -> navigateToHome(navController)
                else -> navController.navigateUp()
            }
        }

        CoffeeVolumeEvent.OnFailureGoToCustomerSupport -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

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
            viewModel.handleEvents(event)
            navigateToCupSizeDetails(navController)
        }

        is CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure -> {
            viewModel.handleEvents(event)
            navigateToCupSizesFailure(navController)
        }

        is CoffeeVolumeEvent.OnReadCapsuleFailure -> {
            // This failure is not passed to the view model; only navigation happens.
            navController.navigate(Screen.CUP_READ_CAPSULE_FAILURE.route)
        }

        CoffeeVolumeEvent.OnNavigateToCustomerSupport -> {
            navController.navigate(Screen.SUPPORT.route)
        }

        else -> {
            viewModel.handleEvents(event)
        }
    }
}

fun navigateToAddMachine(navController: NavController) {
    navController.navigate(Screen.ADD_MACHINE.route)
}

fun navigateToAllMachines(navController: NavController) {
    navController.navigate(Screen.HOME_ALL_MACHINES.route)
}

fun navigateToWaterHardnessSetting(navController: NavController) {
    navController.navigate(Screen.MACHINE_CARE_WATER_HARDNESS_SETTING.route)
}

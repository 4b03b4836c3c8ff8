package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import android.net.Uri
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeListScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessTestMissingScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessTestWaterScreen

internal const val HOME_ROUTE_GRAPH = "graph_home"

fun NavGraphBuilder.coffeeVolumeFailureRoute(
    navController: NavHostController,
) {
    composable(
        route = Home.HOME_COFFEE_VOLUME_FAIL.route
    ) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            // getBackStackEntry throws when no entry has this route; runCatching turns that into
            // null so the screen still opens outside the home graph.
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val coffeeVolumeViewModel: CoffeeVolumeViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        CoffeeVolumeFailureScreen(coffeeVolumeViewModel.state) { event ->
            handleCupSizeFailureEvent(event, navController, coffeeVolumeViewModel)
        }
    }
}

fun NavGraphBuilder.coffeeVolumeListRoute(
    navController: NavHostController,
) {
    composable(route = Home.HOME_COFFEE_VOLUME_LIST.route) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val coffeeVolumeViewModel: CoffeeVolumeViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        CoffeeVolumeListScreen(coffeeVolumeViewModel.state) { event ->
            handleCupSizeEvent(event, navController, coffeeVolumeViewModel)
        }
    }
}

fun NavGraphBuilder.machineCareMissingWaterTestRoute(
    navController: NavHostController,
) {
    composable(route = Home.HOME_MACHINE_CARE_WATER_TEST_MISSING.route) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val machineCareViewModel: MachineCareViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        MachineCareWaterHardnessTestMissingScreen(machineCareViewModel.state) { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    }
}

fun NavGraphBuilder.machineCareWaterTestRoute(
    navController: NavHostController,
) {
    composable(
        route = Home.HOME_MACHINE_CARE_WATER_TEST.route
    ) {
        // Share the view model of the home graph while its entry is on the back stack
        val parentEntry = remember(navController.currentBackStackEntry) {
            runCatching { navController.getBackStackEntry(HOME_ROUTE_GRAPH) }.getOrNull()
        }
        val machineCareViewModel: MachineCareViewModel =
            if (parentEntry != null) hiltViewModel(parentEntry) else hiltViewModel()
        MachineCareWaterHardnessTestWaterScreen(machineCareViewModel.state) { event ->
            handleMachineCareEvent(event, navController, machineCareViewModel)
        }
    }
}

fun handleMachineCareInterruptedEvent(
    event: MachineCareEvent,
    navController: NavController,
    machineCareViewModel: MachineCareViewModel
) {
    when (event) {
        MachineCareEvent.OnStepExit -> {
            // The view model sees the exit before the navigation, so it handles it while this
            // screen is still on the stack.
            machineCareViewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_OPTION.route) {
                clearToHomeOption(navController)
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

fun navigateToCoffeeVolumeNews(
    navController: NavController,
    screenToPopUp: String? = null,
    imageUrl: String? = null,
) {
    // Encoding keeps slashes, question marks and ampersands inside the image URL from breaking the
    // route's path and query.
    val encodedUrl: String? = imageUrl?.let { Uri.encode(it) }
    // Build the URL with a query parameter
    val url = Screen.COFFEE_VOLUME_NEWS.route + "/?imageUrl=" + encodedUrl

    navController.navigate(url) {
        // Inclusive, so the named screen is removed along with everything above it; with no name
        // the back stack is left as is.
        screenToPopUp?.let { popUpTo(it) { inclusive = true } }
    }
}

fun navigateToSoftReset(navController: NavController, screenToPopUp: String? = null) {
    navController.navigate(Screen.SETTINGS_SOFT_RESET.route) {
        // Same rule as the news route: the named screen and all above it are popped only when a
        // name is given.
        screenToPopUp?.let { popUpTo(it) { inclusive = true } }
    }
}

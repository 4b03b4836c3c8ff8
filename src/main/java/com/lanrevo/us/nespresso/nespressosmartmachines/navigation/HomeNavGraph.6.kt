package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeDetailsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeReadCapsuleFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareWaterHardnessUpdatingSettingsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationViewModel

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
private fun forwardCoffeeVolumeEvent(
    controller: NavHostController,
    model: CoffeeVolumeViewModel,
    event: CoffeeVolumeEvent
) {
    handleReadCapsuleFailureEvent(event, controller, model)
}
private fun forwardMachineCareWaterHardnessEvent(
    controller: NavHostController,
    model: MachineCareViewModel,
    event: MachineCareEvent
) {
    handleMachineCareWaterHardnessEvent(event, controller, model)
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
    CoffeeVolumeReadCapsuleFailureScreen(
        state = state,
        eventHandler = { event -> forwardCoffeeVolumeEvent(controller, model, event) }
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
    CoffeeVolumeDetailsScreen(
        state = state,
        eventHandler = { event -> handleCoffeeVolumeSettingsEvent(controller, model, event) }
    )
}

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
            // The view model sees the event before the notification leaves the stack.
            viewModel.handleEvents(event)
            // Popping first makes support replace the notification instead of being stacked above
            // it, so back from support skips the dismissed notification.
            navController.popBackStack()
            navController.navigate(Screen.SUPPORT.route)
        }
        else -> viewModel.handleEvents(event)
    }
}

private fun handleMachineCareEvent(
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
                navigateToCupSizeUpdatingOption(navController, this)
            }
        }
        MachineCareEvent.OnGoToReadyFinished -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE.route) {
                navigateToCupSizeUpdatingFromBuilder(navController, this)
            }
        }
        is MachineCareEvent.OnStepActionButton -> {
            // Step actions are not passed to handleEvents here; the delegate decides both the view
            // model call and any navigation.
            handleMachineCareStepAction(event, navController, viewModel)
        }
        // Both failure kinds share one failure screen.
        MachineCareEvent.OnMachineCareFailure,
        MachineCareEvent.OnMachineCareOperationFailure -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_FAILURE_SCREEN.route)
        }
        is MachineCareEvent.OnWaterTankEmpty,
        MachineCareEvent.OnGoToProcess -> {
            viewModel.handleEvents(event)
            navController.navigate(Screen.MACHINE_CARE_INTERRUPTED_SCREEN.route)
        }
        is MachineCareEvent.OnProcessPaused -> {
            viewModel.handleEvents(event)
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
            navController.navigate(Screen.SUPPORT.route)
        }
        else -> viewModel.handleEvents(event)
    }
}

/**
 * A null screenToPopUp navigates without popping anything; otherwise that route and everything
 * above it are removed first.
 */
private fun navigateToCupOldCapsuleDetected(controller: NavController, screenToPopUp: String?) {
    controller.navigate(route = Screen.CUP_OLD_CAPSULE_DETECTED.route) {
        popUpToOptionalRouteInclusive(screenToPopUp, this)
    }
}

/**
 * Same pop rule as navigateToCupOldCapsuleDetected, through the route-named helper.
 */
private fun navigateToMachineTurnOnBtPermission(controller: NavController, screenToPopUp: String?) {
    controller.navigate(route = Screen.MACHINE_TURN_ON_BT_PERMISSION.route) {
        popUpToOptionalRouteInclusiveSecond(screenToPopUp, this)
    }
}

private fun navigateToCupSizeUpdating(controller: NavController) {
    controller.navigate(route = Screen.CUP_SIZE_UPDATING.route)
}

private fun navigateToCupSizeUpdatingOption(controller: NavController, builder: NavOptionsBuilder) {
    navigateBack(controller)
}

private fun navigateToCupSizeUpdatingFromBuilder(controller: NavController, builder: NavOptionsBuilder) {
    navigateBack(controller)
}

private fun popUpToOptionalRouteInclusive(route: String?, builder: NavOptionsBuilder) {
    // Only a non-null route adds a popUpTo to the options.
    route?.let {  builder.popUpToScreenInclusive(it) }
}

private fun popUpToOptionalRouteInclusiveSecond(route: String?, builder: NavOptionsBuilder) {
    route?.let {  builder.popUpToRouteInclusive(it) }
}

private fun NavOptionsBuilder.popUpToScreenInclusive(
    screen: String,
) {
    popUpTo(screen) {
        // Inclusive also removes the matched destination itself, not just the entries above it.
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
    MachineCareWaterHardnessUpdatingSettingsScreen(
        state = state,
        eventHandler = { event -> forwardMachineCareWaterHardnessEvent(controller, model, event) }
    )
}

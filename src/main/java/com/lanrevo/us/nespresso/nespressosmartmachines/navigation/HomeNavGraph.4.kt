package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.CoffeeVolumeNewsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode.HomeScannedQRCodeScreen

@Composable
internal fun composeHomeScreen(
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    appNavBackStackEntry: NavBackStackEntry
) {
    // Share the view model with the home graph entry when it is on the back stack
    val parentEntry = remember(navController.currentBackStackEntry) {
        // getBackStackEntry throws when "graph_home" is not on the back stack, so the failure is
        // caught and turned into null, which falls back to a view model scoped to this
        // destination.
        runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
    }

    // Scoping to the graph entry lets every home-graph screen share one HomeViewModel; without the
    // parent, each screen gets its own instance and state is not shared.
    val viewModel: HomeViewModel =
        parentEntry?.let { hiltViewModel(viewModelStoreOwner = it) } ?: hiltViewModel()
    // Absent or non-Boolean saved state is treated as false, so the permission refresh only runs
    // when a previous screen set the flag.
    val triggerPermissionsUpdate = appNavBackStackEntry.savedStateHandle.get<Boolean>("TRIGGER_PERMISSIONS_UPDATE") ?: false

    val screenState = viewModel.state
    // Remembered on its keys so HomeScreen receives the same lambda across recompositions and is
    // not recomposed for a new callback.
    val onEvent: (HomeEvent) -> Unit = remember(navController, viewModel, appNavBackStackEntry) {
        { event -> handleHomeEvent(event, navController, viewModel, appNavBackStackEntry) }
    }
    HomeScreen(
        triggerPermissionsUpdate = triggerPermissionsUpdate,
        state = screenState,
        onEvent = onEvent
    )
}

/**
 * Handles various navigation events related to the machine care screens, and delegates actions
 * to the provided [MachineCareViewModel] or navigates the [NavController] accordingly.
 *
 * @param event The machine care event that triggers navigation or viewModel actions.
 * @param navController The controller used to perform navigation between screens.
 * @param viewModel The ViewModel managing the state and handling logic for machine care screens.
 */
fun handleMachineCareEvent(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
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
            navController.navigate(
                route = Screen.MACHINE_CARE_OPTION_RESUME_SCREEN.route
            )
        }

        MachineCareEvent.OnContactCustomerCare -> {
            viewModel.consumePush()
            navController.navigate(route = Screen.SUPPORT.route)
        }

        else -> viewModel.handleEvents(event = event)
    }
}

internal fun NavController.navigateToCupSizesFailure(screenToPopUp: String? = null) {
    this.navigate(Screen.CUP_SIZES_FAILURE.route) {
        // A null screenToPopUp leaves the back stack untouched and just pushes the failure screen.
        popUpToScreenIfNotNull(screenToPopUp, this)
    }
}

internal fun NavController.navigateToSettingsSoftResetCompleted(screenToPopUp: String?) {
    this.navigate(Screen.SETTINGS_SOFT_RESET_COMPLETED.route) {
        popUpToRouteOptions(screenToPopUp, this)
    }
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
        // inclusive = false keeps the target route on the stack; only entries above it are
        // removed.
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
            popUpToInclusive2(this)
        }
    }
}

@Composable
fun composeCoffeeVolumeScreen(
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry
) {
    val parentEntry = remember(navController.currentBackStackEntry) {
        runCatching { navController.getBackStackEntry("graph_home") }.getOrNull()
    }

    val viewModel: CoffeeVolumeViewModel =
        parentEntry?.let { hiltViewModel(viewModelStoreOwner = it) } ?: hiltViewModel()

    val imageUri = navBackStackEntry.arguments?.getString("imageUrl")
    // The argument defaults to the literal string "null" (see setImageUrlArgument), so that string
    // is mapped back to a real null here; an actual URL equal to "null" would also be dropped.
    val uri = if(imageUri == "null") null else imageUri
    CoffeeVolumeNewsScreen(
        imageUri = uri,
        state = viewModel.state,
        onEvent = remember(navController, viewModel, uri) { { event -> handleCoffeeVolumeEvent(event, navController, viewModel, uri) } })
}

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

fun handleHomeEventNavigation(navController: NavHostController, viewModel: HomeViewModel, event: HomeEvent) {
    when(event){
        // The scanned-QR screen is popped first so that back from the next screen returns to the
        // screen beneath it, not to the scanner.
        HomeEvent.OnPairVertuoUp -> {
            navController.popBackStack()
            // The data privacy screen is shown ahead of machine instructions only when the state
            // flag asks for it.
            if (viewModel.state.showDataPrivacyScreen) {
                navController.navigate(Screen.DATA_PRIVACY_INFO.route)
            } else {
                navController.navigate(Screen.MACHINE_INSTRUCTION.route)
            }
        }
        HomeEvent.OnPairLater -> {
            // The view model handles the event before the pop, while this screen's entry is still
            // on the back stack.
            viewModel.handleEvents(event)
            navController.popBackStack()
        }
        else -> {
        }
    }
}

fun NavArgumentBuilder.setImageUrlArgument() {
    type = NavType.StringType
    nullable = true
    // A string default is given so the route resolves without an imageUrl;
    // composeCoffeeVolumeScreen turns this "null" text back into null.
    defaultValue = "null"
}

/**
 * Handles navigation events triggered within various machine care screens and delegates
 * actions to the provided view model or navigates between screens as required.
 *
 * @param event The machine care event triggered in a screen.
 * @param navController The controller used to navigate between screens.
 * @param viewModel The ViewModel managing the state and handling logic for various machine care screens.
 */
fun handleMachineCareNavigation(
    event: MachineCareEvent,
    navController: NavController,
    viewModel: MachineCareViewModel
) {
    when (event) {
        is MachineCareEvent.OnOptionBack -> {
            viewModel.handleEvents(event)
            navController.navigate(route = Screen.MACHINE_CARE.route) {
                popToHomeOptions(navController, this)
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
            navigateAndPopUpToRootDefault(navController)
        }

        MachineCareEvent.OnDoNotHaveStripTest -> {
            viewModel.handleEvents(event)
            navigateToWaterHardnessStripTest(navController)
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

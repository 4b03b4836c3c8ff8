package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.SettingsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification.NotificationViewModel

// Registers the home, machine care, settings, coffee volume and cup size destinations,
// then the recipes, support, profile and machine pairing graphs.
fun NavGraphBuilder.homeNavGraph(
    controller: NavHostController,
    notificationViewModel: NotificationViewModel
) {

    // Each destination hands its composable the shared controller, its own animated scope and its
    // back stack entry, so screens navigate and read arguments the same way.
    composable(route = Screen.HOME.route) {
        composeHomeScreen(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.HOME_SCANNED_QR_SCREEN.route) {
        composeHomeScannedQRCodeScreen(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.HOME_ALL_MACHINES.route) {
        homeAllMachinesDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    // The notification view model is passed in from the caller rather than scoped to this entry,
    // so its state outlives this destination.
    composable(route = Screen.NOTIFICATION_ERROR.route) {
        NotificationDestination(
            model = notificationViewModel,
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE.route) {
        MachineCareDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_OPTION.route) {
        machineCareDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_OPTION_STEP.route) {
        MachineCareOptionStepContent(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_OLD_CAPSULE_DETECTED.route) {
        MachineCareCapsuleDetectedErrorContent(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_INTERRUPTED_SCREEN.route) {
        showMachineCareInterruptedScreen(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_OPTION_RESUME_SCREEN.route) {
        showMachineCareOptionResumeScreen(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_TEST.route) {
        machineCareWaterTestRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_MISSING_STRIP_TEST.route) {
        machineCareMissingWaterTestRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_UPDATING_SETTINGS.route) {
        composeMachineCareWaterHardnessSettings(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_SETTINGS_SAVED.route) {
        machineCareWaterHardnessSaveRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_SETTING.route) {
        machineCareWaterHardnessRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_ERROR.route) {
        MachineCareWaterHardnessDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_WATER_HARDNESS_FAILURE_SCREEN.route) {
        composeWaterHardnessFailure(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.MACHINE_CARE_FAILURE_SCREEN.route) {
        composeMachineCareFailure(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    // The machine id is a required path segment here, so navigating to the bare settings route
    // does not match this destination.
    composable(route = "${Screen.SETTINGS.route}/{machineId}") {
        SettingsScreenDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }
    composable(route = Screen.SETTINGS_DEVICE_NAME.route) {
        settingsDeviceNameDestination(
            controller = controller,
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
                configureOptionalStringArgument(this)
            },
            navArgument("shouldAutoConnect") {
                // Declares shouldAutoConnect as a boolean so the query value is parsed, not read
                // as a string.
                configureBooleanArgument(this)
            }
        )
    ) {
        SettingsDeviceInfoContent(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    // The machine id is a required path segment, so callers must append "/<id>" to the route.
    composable(route = Screen.SETTINGS_SOFTWARE_UPDATE_REQUIRED.route + "/{machineId}") {
        SettingsSoftwareUpdateRequiredContent(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_UPDATE_COMPLETED.route) {
        showSettingsUpdateCompletedScreen(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    // fromHome is a required path segment; the destination reads it from the back stack entry, so
    // callers must always append it.
    composable(route = Screen.SETTINGS_UPDATE.route + "/{fromHome}") {
        showSettingsUpdateScreen(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_UPDATE_AVAILABLE.route) {
        updateAvailableSettingsRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_REMOVE_MACHINE.route) {
        removeMachineSettingsRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_REMOVE_DONE.route) {
        removeMachineDoneComposable(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_FAILURE.route) {
        settingsFailureComposable(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_SOFT_RESET.route) {
        SettingsSoftResetDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_SOFT_RESET_COMPLETED.route) {
        softResetCompletedDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.SETTINGS_HARD_RESET.route) {
        hardResetAndRemoveDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    // The slash before the query is part of the pattern, so a caller building this route must
    // produce "<route>/?imageUrl=..." for it to match; imageUrl itself is optional.
    composable(
        route = "${Screen.COFFEE_VOLUME_NEWS.route}/?imageUrl={imageUrl}",
        arguments = listOf(
            navArgument("imageUrl") {
                // Configures imageUrl's type and default, so the coffee volume screen opens even
                // when no image is given.
                setImageUrlArgument(this)
            }
        )
    ) {
        composeCoffeeVolumeScreen(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.CUP_SIZES_LIST.route) {
        coffeeVolumeListRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.CUP_SIZES_FAILURE.route) {
        coffeeVolumeFailureRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.CUP_READ_CAPSULE_FAILURE.route) {
        composeCoffeeVolumeReadCapsuleFailure(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.CUP_SIZE_DETAILS.route) {
        composeCoffeeVolumeDetails(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.CUP_SIZE_UPDATING.route) {
        coffeeVolumeUpdateSettingsRoute(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.CUP_SIZE_SAVED.route) {
        CoffeeVolumeSaveDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.CUP_OLD_CAPSULE_DETECTED.route) {
        composeCoffeeVolumeOldCapsule(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.BARISTA_POWER_ON.route) {
        composeBaristaPowerOn(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.HOME_MACHINE_CONNECTION_ERROR.route) {
        HomeMachineConnectionErrorDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    composable(route = Screen.HOME_GENERIC_ERROR.route) {
        homeErrorDestination(
            controller = controller,
            scope = this,
            entry = it
        )
    }

    // The nested graphs are registered after the home destinations, so all of their routes live in
    // the same graph as these and must not reuse a route string registered above.
    recipesNavGraph(this, controller)
    supportNavGraph(this, controller)
    profileNavGraph(this, controller)
    machinePairingNavGraph(this, controller)
}

private fun handleSettingsEvent(
    controller: NavHostController,
    model: SettingsViewModel,
    event: SettingsEvent
) {

    // Settings events are passed on to the hard reset and remove handler only; any other event
    // type must be handled there or it has no effect.
    handleSettingsHardResetAndRemoveScreen(event, controller, model)
}

private fun NavOptionsBuilder.popUpToHome(controller: NavController) {
    // Despite the name, this pops the back stack through navigateBack rather than setting a
    // popUpTo target for the navigation being built.
    navigateBack(controller = controller)
}

// Makes the pop-up also remove the target destination.
private fun PopUpToBuilder.setPopUpToInclusive() {
    inclusive = true
}

/**
 * Navigates to the update completed screen.
 *
 * @param navController The [NavController] that will be used to navigate.
 * @param screenToPopUp The route of the screen to pop up to.
 */
fun navigateToUpdateCompleted(navController: NavController, screenToPopUp: String) {
    // The completed screen is pushed while screenToPopUp stays on the stack, so the user lands
    // back on that screen when leaving it.
    navController.navigate(Screen.SETTINGS_UPDATE_COMPLETED.route) {
        // Entries above screenToPopUp are removed; if the route is not on the back stack, the pop
        // has no effect.
        popUpToExclusiveIfNotNull(screenToPopUp, this)
    }
}

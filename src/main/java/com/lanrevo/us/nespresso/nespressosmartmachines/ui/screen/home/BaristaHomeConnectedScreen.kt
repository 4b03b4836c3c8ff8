/*
 * Shows the home screen for a connected machine and routes its recipe action by permission and
 * Bluetooth state. The public composable reads the Bluetooth adapter and three permission checks
 * and folds the checks into one flag. On first composition it either runs the recipe routing, when
 * launchBaristaRecipes is true, or sends a screen-tracking event. Tapping coffee volume in the
 * actions list runs that same routing again. handleBaristaAction changes no state itself and emits
 * exactly one HomeEvent per call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.ActionsList
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.HomeTopBar
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineBox
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.SettingsUpdateStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.checkPermission
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getBluetoothAdapter
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getPermissionGranted

/**
 * Top-level and public; in this file it sets only the bottom padding of the content column.
 */
val screenPadding = NNSpacings.spacing10.value

@Composable
fun BaristaHomeConnectedScreen(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit,
    launchBaristaRecipes: Boolean,
) {

    // Context
    val context = LocalContext.current

    // Nullable; handleBaristaAction treats a null adapter the same as a disabled one and emits
    // OnBTOff.
    val bluetoothAdapter: BluetoothAdapter? = getBluetoothAdapter(context)
    // These checks run on every recomposition, and their current values key the remembered
    // result below.
    val bluetoothPermission: Int =
        checkPermission(context, Manifest.permission.BLUETOOTH)
    val locationFinePermission: Int =
        checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
    val locationCoarsePermission: Int =
        checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    // Recomputed whenever one of the permission checks changes, so a permission granted while this
    // screen stays shown is picked up on the next recomposition.
    val areAllPermissionsGranted = remember(
        locationFinePermission,
        locationCoarsePermission,
        bluetoothPermission
    ) {
        // Combines the three Int check results into the single Boolean that both routing paths
        // receive.
        getPermissionGranted(context,
            locationFinePermission,
            locationCoarsePermission,
            bluetoothPermission)
    }

    // Keyed on Unit, so it runs once when the screen enters composition and not on each
    // recomposition. It keeps the flag and adapter captured at that first composition, so a
    // permission granted later does not re-run it.
    LaunchedEffect(key1 = Unit) {
        if (launchBaristaRecipes) {
            // A null isBaristaConnected and a null isConnected both count as not connected.
            handleBaristaAction(state.isBaristaConnected?.isConnected ?: false,
                                areAllPermissionsGrated = areAllPermissionsGranted,
                                onEvent,
                                bluetoothAdapter)
        } else {
            // Without the recipe launch, only the screen-view tracking event is sent.
            onEvent.invoke(HomeEvent.OnTrackHomeConnectedMachineScreen)
        }
    }
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
    ) {
        // The top bar stays fixed because the scroll modifier sits on the inner content column.
        HomeTopBar(onEvent = onEvent)
        BaristaScreenContent(state,
            onEvent,
            areAllPermissionsGranted,
            bluetoothAdapter)
    }
}

@Composable
private fun BaristaScreenContent(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit,
    areAllPermissionsGrated: Boolean,
    bluetoothAdapter: BluetoothAdapter?,
) {
    // Padding comes before verticalScroll, so it stays around the scroll viewport instead of
    // scrolling with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = NNSpacings.spacing05.value,
                top = NNSpacings.spacing05.value,
                end = NNSpacings.spacing05.value,
                bottom = screenPadding,
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MachineName(machine = state.selectedMachine)
        Spacer(modifier = Modifier.heightIn(min = NNSpacings.spacing05.value))
        MachineBox(state = state,
            icon = NNIconImages.iconMachineBluetoothButton32,
            placeholder = CoilImagePlaceholder(R.drawable.barista_machine_plugin))
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        SettingsUpdateStatus(state = state, onEvent = onEvent)
        // The bare true goes to ActionsList's third parameter, and machine care is hidden. The
        // coffee-volume tap reuses the launch routing with the flag and adapter of the current
        // composition.
        ActionsList(state = state,
            onEvent = onEvent,
            true,
            showMachineCare = false,
            onCoffeeVolumeClick = {
                handleBaristaAction(state.isBaristaConnected?.isConnected ?: false,
                                    areAllPermissionsGrated = areAllPermissionsGrated,
                                    onEvent,
                                    bluetoothAdapter)
            })
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    }
}

/**
 * Checks permissions first, then Bluetooth, then connection. Example: permissions granted, adapter
 * enabled and isConnected false give OnCheckBaristaConnected. Missing permissions give
 * OnPermissionsMissing even when Bluetooth is also off.
 */
private fun handleBaristaAction(
    isConnected: Boolean,
    areAllPermissionsGrated: Boolean,
    onEvent: (HomeEvent) -> Unit,
    bluetoothAdapter: BluetoothAdapter?,
) {
    if (areAllPermissionsGrated.not()) {
        // The failure events here and at the final branch carry the BARISTA_RECIPES flow string.
        onEvent.invoke(HomeEvent.OnPermissionsMissing(FLOW.BARISTA_RECIPES.string))
    } else if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
        // Reached only with all permissions granted and an enabled, non-null adapter.
        if (isConnected) {
            onEvent.invoke(HomeEvent.OnBaristaRecipes)
        } else {
            onEvent.invoke(HomeEvent.OnCheckBaristaConnected)
        }
    } else {
        // Reached when the adapter is null or disabled.
        onEvent.invoke(HomeEvent.OnBTOff(FLOW.BARISTA_RECIPES.string))
    }
}

/*
 * Shows the pairing step that asks the user to switch on Bluetooth and routes every outcome back
 * through onEvent. On first composition it sends analytics events chosen by the flow type. On
 * every recomposition it re-reads the Bluetooth adapter and the runtime permissions into
 * remembered flags. It passes those flags and an activity-result launcher down to the card's click
 * handler. The click either continues, launches the system enable-Bluetooth request, or reports
 * that permissions are missing, and the request's result is turned into an enabled or denied
 * event.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt

import android.Manifest
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNPairingCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Machine turn on bluetooth screen
 */
@Composable
fun MachineTurnOnBTPermissionScreen(state: TurnOnBTState, onEvent: (TurnOnBTEvent) -> Unit) {

    // Keyed on Unit, so it runs once when the screen enters composition, not on recomposition, and
    // uses the flowType present at that moment; exactly one of the two screen-tracking events is
    // sent.
    LaunchedEffect(Unit) {
        if (state.flowType == FLOW.BARISTA_RECIPES.string) {
            onEvent(TurnOnBTEvent.OnTrackBaristaRecipesTurnOnBTScreenEvent)
        } else {
            onEvent(TurnOnBTEvent.OnTrackTurnOnBTScreenEvent)
        }
    }

    // A separate one-shot effect, so the onboarding flow sends the general screen event above plus
    // this funnel event, two events in total.
    LaunchedEffect(Unit) {
        if (state.flowType == FLOW.ONBOARDING.string) {
            onEvent(TurnOnBTEvent.OnTrackOnboardingTurnOnBTFunnelEvent)
        }
    }

    val context = LocalContext.current
    // Null when the device exposes no Bluetooth manager; the card then treats a click as a plain
    // continue.
    val bluetoothAdapter: BluetoothAdapter? = getBluetoothAdapter(context = context)
    // Remembered, but both flags are overwritten on every recomposition, so at click time they
    // hold the permission state from the last recomposition rather than a fresh check.
    val bluetoothPermissionsGranted = remember { mutableStateOf(false) }
    val locationPermissionsGranted = remember { mutableStateOf(false) }
    val bluetoothPermissions = getBluetoothPermissions()
    val locationPermissions = getLocationPermissions()
    // The launcher is registered during composition so it exists before the card can call launch;
    // its result is handed to onBluetoothActivityResult.
    val enableBluetoothLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            onBluetoothActivityResult(onEvent, it)
        }

    // all() on an empty array is true, so below Android 12, where getBluetoothPermissions returns
    // nothing, this flag is always true.
    bluetoothPermissionsGranted.value = bluetoothPermissions.all { permission ->
        checkPermissionGranted(context, permission)
    }
    // Every listed permission must be granted; from Android 11 that means both fine and coarse
    // location.
    locationPermissionsGranted.value = locationPermissions.all { permission ->
        checkPermissionGranted(context, permission)
    }

    SetStatusBarColor(true)

    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_LOCATION_PERMISSION.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopBar(state, onEvent)
            SetUpImage()
        }

        // Fills the whole Box and arranges its content at the bottom, so the card sits at the
        // screen's foot and overlays the image column when space is short.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(all = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            PairingCard(
                state,
                bluetoothAdapter,
                locationPermissionsGranted,
                enableBluetoothLauncher,
                onEvent,
                bluetoothPermissionsGranted
            )
        }
    }
}

// region private methods

@Composable
private fun getLocationPermissions() : Array<String> {
    // Below Android 11 only fine location is required; from Android 11 coarse location is required
    // as well.
    return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    } else {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }
}

private fun onBluetoothActivityResult(
    onEvent: (TurnOnBTEvent) -> Unit,
    activityResult: ActivityResult
) {
    // Any result other than RESULT_OK, including the user dismissing the dialog, is reported as
    // denied.
    if (activityResult.resultCode == RESULT_OK) {
        onEvent(TurnOnBTEvent.OnBluetoothEnabled)
    } else {
        onEvent(TurnOnBTEvent.OnBluetoothDenied)
    }
}

@Composable
private fun getBluetoothPermissions() : Array<String>{
    // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12; earlier
    // versions get an empty list.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
    } else {
        arrayOf()
    }
}

@Composable
private fun getBluetoothAdapter(context: Context): BluetoothAdapter? {

    // getSystemService can return null, and the safe call then yields a null adapter.
    val bluetoothManager: BluetoothManager? = context.getSystemService(BluetoothManager::class.java)
    return bluetoothManager?.adapter
}

/**
 * Called once per permission on every recomposition through the all() checks above.
 */
@Composable
private fun checkPermissionGranted(context: Context, permission: String) =
    androidx.core.content.ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED

@Composable
private fun PairingCard(
    state: TurnOnBTState,
    bluetoothAdapter: BluetoothAdapter?,
    locationPermissionsGranted: MutableState<Boolean>,
    enableBluetoothLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    onEvent: (TurnOnBTEvent) -> Unit,
    bluetoothPermissionsGranted: MutableState<Boolean>
) {

    // Example: on Android 12 with the adapter off, Bluetooth permissions granted but coarse
    // location refused, a click sends OnPermissionsRemoved instead of opening the system dialog.
    NNPairingCard(
        icon = NNIconImages.iconMachineBluetoothButton32,
        title = stringResource(R.string.addAppliance_setup_turn_on_ble_title),
        description = stringResource(R.string.addAppliance_setup_turn_on_ble_description),
        buttonText = state.continueButtonState.text,
        buttonState = state.continueButtonState.state,
        onClick = {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled.not()) {
                // This intent opens the system dialog asking the user to enable Bluetooth; its
                // result comes back through enableBluetoothLauncher.
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // Below Android 11 only location is checked; from Android 11 both flags are
                // checked, though on Android 11 the Bluetooth flag is always true.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    launchBluetoothEnableIfLocationGranted(
                        locationPermissionsGranted,
                        enableBluetoothLauncher,
                        enableBtIntent,
                        onEvent,
                    )
                } else {
                    launchBluetoothEnableIfPermitted(
                        bluetoothPermissionsGranted,
                        locationPermissionsGranted,
                        enableBluetoothLauncher,
                        enableBtIntent,
                        onEvent,
                    )
                }
            } else {
                // Reached when Bluetooth is already on and also when the adapter is null, so a
                // device without Bluetooth moves on without any prompt.
                onEvent(TurnOnBTEvent.OnContinue)
            }
        }
    )
}

private fun launchBluetoothEnableIfPermitted(
    bluetoothPermissionsGranted: MutableState<Boolean>,
    locationPermissionsGranted: MutableState<Boolean>,
    enableBluetoothLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    enableBtIntent: Intent,
    onEvent: (TurnOnBTEvent) -> Unit
) {
    // Both flags must be true; if either is false, no dialog is shown and the caller is told
    // permissions were removed.
    if (bluetoothPermissionsGranted.value && locationPermissionsGranted.value) {
        enableBluetoothLauncher.launch(enableBtIntent)
    } else {
        onEvent(TurnOnBTEvent.OnPermissionsRemoved)
    }
}

private fun launchBluetoothEnableIfLocationGranted(
    locationPermissionsGranted: MutableState<Boolean>,
    enableBluetoothLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    enableBtIntent: Intent,
    onEvent: (TurnOnBTEvent) -> Unit
) {
    // Only location gates the request on these versions, since no Bluetooth runtime permissions
    // exist there.
    if (locationPermissionsGranted.value) {
        enableBluetoothLauncher.launch(enableBtIntent)
    } else {
        onEvent(TurnOnBTEvent.OnPermissionsRemoved)
    }
}

@Composable
private fun TopBar(state: TurnOnBTState, onEvent: (TurnOnBTEvent) -> Unit) {
    // The title comes from the generic name resource for the machine type held in state; the back
    // arrow only emits OnBack.
    NNTopAppBar(
        navigationIcon = {
            NNIconButton(
                type = IconButtonType.GHOST,
                icon = IconButton.ARROW_BACK,
                contentDescription = "back",
                onClick = {
                    onEvent(TurnOnBTEvent.OnBack)
                },
            )
        },
        title = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
        titleType = TopBarTitleType.LEFT_ALIGNED
    )
}

@Composable
private fun SetUpImage(){
    // Square, full-width image drawn on the same background colour as the screen, scaled to fit
    // inside that square.
    Image(
        painter = painterResource(id = R.drawable.add_machine_turn_on_ble),
        contentDescription = "turn_on_ble",
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(
                NNColors.backgroundSubtle.value,
                RoundedCornerShape(NNRadii.radiusSM.value)
            ),
        contentScale = ContentScale.Fit
    )
}

/**
 * Renders the screen with a default-constructed state and discards every event, so the tracking
 * effects and clicks have no effect here.
 */
@Preview(showBackground = true)
@Composable
fun MachineTurnOnBTPermissionScreenPreview() {
    val state = TurnOnBTState()
    MachineTurnOnBTPermissionScreen(state = state) {
        ignoreEvent(it)
    }
}

private fun ignoreEvent(turnOnBTEvent: TurnOnBTEvent) {
    // do nothing!
}

// endregion

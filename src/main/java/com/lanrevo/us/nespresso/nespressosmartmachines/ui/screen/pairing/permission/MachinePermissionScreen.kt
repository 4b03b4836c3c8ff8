/*
 * Runs the Bluetooth and location permission step of machine pairing as a Compose screen that
 * reads PermissionState and reports everything through onEvent as PermissionEvent values. On
 * composition it reads the current grant results, reports whether the Bluetooth adapter is on, and
 * registers four multi-permission launchers whose callbacks turn result maps into granted or
 * denied events. While the continue button state is PRESSED, permissionStatus picks which launcher
 * to fire or whether to ask for a manual grant instead. The request counts in the state allow
 * automatic prompts only while they are below two. Layout is a top bar and illustration, with a
 * pairing card pinned to the bottom.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonState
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

@Composable
fun MachinePermissionScreen(
    state: PermissionState,
    onEvent: (PermissionEvent) -> Unit,
) {
    // Keyed on Unit, so OnInit is sent once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        onEvent(PermissionEvent.OnInit)
    }
    // Also keyed on Unit, so flowType is read only at first composition; a later change to
    // flowType in the state will not send the funnel event.
    LaunchedEffect(key1 = Unit) {
        onEvent(PermissionEvent.OnTrackPermissionScreenEvent)
        if (state.flowType == FLOW.ONBOARDING.string ||
            state.flowType == FLOW.RECONNECT.string ||
            state.flowType == FLOW.RECONNECT_WEB_REGISTRATION.string
        ) {
            onEvent(PermissionEvent.OnTrackPermissionScreenFunnelEvent)
        }
    }

    val context = LocalContext.current
    val bluetoothAdapter = getBluetoothAdapter(context)
    // Only the legacy BLUETOOTH grant is read here; the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
    // grants are checked inside dispatchPermissionGranted.
    val bluetoothPermission =
        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
    val fineLocationPermission =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
    val coarseLocationPermission =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    // Holds BLUETOOTH_SCAN and BLUETOOTH_CONNECT on S and above and is empty below S.
    val bluetoothPermissions = getBluetoothPermissions()
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    // Requests only the legacy BLUETOOTH permission; HandlePermissionsNotGranted uses it below S.
    val bluetoothPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        handleBluetoothPermissionResult(result, onEvent)
    }

    // Launches the scan/connect array; both entries must come back true for a grant event.
    val bluetoothScanConnectorPermissions = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        handleBluetoothScanConnectResult(result, onEvent)
    }

    // Used below R; its handler needs the context as an Activity for the rationale check.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        handleFineLocationResult(result, onEvent, context)
    }

    // Used on R and above while locationPermissionCount is below two; the handler needs both
    // coarse and fine granted.
    val bothLocationPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        handleCoarseAndFineLocationResult(result, onEvent)
    }

    // Called straight from the composable body, not from an effect, so an enabled or disabled
    // event is sent on every recomposition.
    checkBluetoothState(bluetoothAdapter, onEvent)

    // Uses the grant values captured at first composition; grants that change later are reported
    // through the launcher callbacks instead.
    LaunchedEffect(key1 = Unit) {
        dispatchPermissionGranted(
            bluetoothPermission,
            onEvent,
            context,
            fineLocationPermission,
            coarseLocationPermission
        )
    }

    // The handlers below start their LaunchedEffect(Unit) blocks when this branch enters
    // composition; the blocks do not restart while the branch stays composed, and they restart
    // after it leaves and comes back.
    if (state.continueNNButtonState.state == NNButtonState.PRESSED) {
        when (state.permissionStatus) {
            PermissionStatus.NotGranted -> HandlePermissionsNotGranted(
                state,
                bluetoothPermissionLauncher,
                bluetoothScanConnectorPermissions,
                bluetoothPermissions,
                onEvent
            )

            PermissionStatus.BTGrantedLocationNotGranted -> HandleBTGrantedLocationNotGranted(
                locationPermissionLauncher,
                locationPermissions,
                state,
                bothLocationPermission,
                onEvent
            )

            PermissionStatus.LocationGrantedBTNotGranted -> HandleLocationGrantedBTNotGranted(
                state,
                bluetoothScanConnectorPermissions,
                bluetoothPermissions,
                onEvent
            )

            // Sent directly during composition, so it repeats on every recomposition while the
            // button stays PRESSED and the status stays Granted.
            PermissionStatus.Granted -> onEvent(PermissionEvent.OnAllPermissionsGranted)
        }
    }

    SetStatusBarColor(darkIcons = true)

    // Layers two columns in the box: the top bar and square illustration, then the card column on
    // top.
    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_PERMISSION.route)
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
            Image(
                painter = painterResource(id = R.drawable.add_machine_turn_on_ble),
                contentDescription = "turn_on_ble",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.0f)
                    .background(
                        NNColors.backgroundSubtle.value,
                        RoundedCornerShape(NNRadii.radiusSM.value)
                    ),
                contentScale = ContentScale.Fit
            )
        }
        // Arrangement.Bottom inside fillMaxSize keeps the pairing card at the bottom edge, drawn
        // over the illustration when space is short.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            NNPairingCard(
                icon = NNIconImages.iconMachineBluetoothButton32,
                title = stringResource(R.string.addAppliance_blePermission_ble_required_title),
                description = stringResource(R.string.addAppliance_blePermission_ble_required_description),
                buttonText = state.continueNNButtonState.text,
                buttonState = state.continueNNButtonState.state,
                onClick = { onContinueClicked(onEvent) }
            )
        }
    }
}

/**
 * When showPermissionPopup is false it asks for a manual grant. Otherwise, while
 * bluetoothPermissionCount is 0 or 1, it fires the launcher that matches the SDK level, and from a
 * count of 2 it also asks for a manual grant.
 */
@Composable
private fun HandlePermissionsNotGranted(
    state: PermissionState,
    bluetoothPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    bluetoothScanConnectorPermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    bluetoothPermissions: Array<String>,
    onEvent: (PermissionEvent) -> Unit
) {
    // Sent directly during composition, so it repeats on recomposition while this branch stays
    // composed.
    if (state.showPermissionPopup.not()) {
        onEvent(PermissionEvent.OnAskBluetoothPermissionManually)
    } else {
        if (state.bluetoothPermissionCount < 2) {
            // From S onward the scan/connect launcher is used with the array from
            // getBluetoothPermissions. Below S only the legacy BLUETOOTH permission is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                LaunchedEffect(Unit) {
                    bluetoothScanConnectorPermissions.launch(bluetoothPermissions)
                }
            } else {
                LaunchedEffect(Unit) {
                    bluetoothPermissionLauncher.launch(
                        arrayOf(Manifest.permission.BLUETOOTH)
                    )
                }
            }
        } else {
            onEvent(PermissionEvent.OnAskBluetoothPermissionManually)
        }
    }
}

/**
 * Below R the fine-location launcher fires with no count limit. On R and above the combined
 * launcher fires only while locationPermissionCount is below two, and the code falls back to a
 * manual request after that.
 */
@Composable
private fun HandleBTGrantedLocationNotGranted(
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    locationPermissions: Array<String>,
    state: PermissionState,
    bothLocationPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    onEvent: (PermissionEvent) -> Unit
) {
    // Unlike the Bluetooth handlers, the manual request here is wrapped in LaunchedEffect, so it
    // is sent once per entry into composition.
    if (state.showPermissionPopup.not()) {
        LaunchedEffect(Unit) {
            onEvent(PermissionEvent.OnAskLocationPermissionManually)
        }
    } else {
        // The fine-location handler reports a grant when fine location alone is granted. The
        // combined handler used from R onward needs coarse and fine together.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            LaunchedEffect(Unit) {
                locationPermissionLauncher.launch(locationPermissions)
            }
        } else {
            if (state.locationPermissionCount < 2) {
                LaunchedEffect(Unit) {
                    bothLocationPermission.launch(locationPermissions)
                }
            } else {
                LaunchedEffect(Unit) {
                    onEvent(PermissionEvent.OnAskLocationPermissionManually)
                }
            }
        }
    }
}

/**
 * Follows the same popup and count rules as HandlePermissionsNotGranted but always uses the
 * scan/connect launcher with the array from getBluetoothPermissions.
 */
@Composable
private fun HandleLocationGrantedBTNotGranted(
    state: PermissionState,
    bluetoothScanConnectorPermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    bluetoothPermissions: Array<String>,
    onEvent: (PermissionEvent) -> Unit
) {
    if (state.showPermissionPopup.not()) {
        onEvent(PermissionEvent.OnAskBluetoothPermissionManually)
    } else {
        if (state.bluetoothPermissionCount < 2) {
            LaunchedEffect(Unit) {
                bluetoothScanConnectorPermissions.launch(bluetoothPermissions)
            }
        } else {
            onEvent(PermissionEvent.OnAskBluetoothPermissionManually)
        }
    }
}

/**
 * Renders with a default PermissionState and a no-op event handler, so the launch and tracking
 * events go nowhere.
 */
@Composable
@Preview(showBackground = true)
fun MachinePermissionScreenPreview() {
    val state = PermissionState()
    MachinePermissionScreen(state) {}
}

@Composable
private fun TopBar(
    state: PermissionState,
    onEvent: (PermissionEvent) -> Unit
) {
    NNTopAppBar(
        navigationIcon = { TopBarNavigationIcon(onEvent) },
        titleType = TopBarTitleType.LEFT_ALIGNED,
        title = stringResource(id = state.machineTypeProvider.getGenericMachineTypeNameRes()),
    )
}

@Composable
private fun TopBarNavigationIcon(
    onEvent: (PermissionEvent) -> Unit
) {
    // The back arrow only sends OnBack; the state holder handles navigation.
    NNIconButton(
        type = IconButtonType.GHOST,
        icon = IconButton.ARROW_BACK,
        contentDescription = "back",
        onClick = { onEvent(PermissionEvent.OnBack) }
    )
}

/**
 * getSystemService can return null, and then the adapter is null too, which checkBluetoothState
 * treats as enabled.
 */
@Composable
private fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
    val bluetoothManager = context.getSystemService(BluetoothManager::class.java)
    return bluetoothManager?.adapter
}

@Composable
private fun getBluetoothPermissions(): Array<String> {
    // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist as runtime permissions only from S, so older
    // versions get an empty array.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
    } else {
        emptyArray()
    }
}

private fun checkBluetoothState(
    bluetoothAdapter: BluetoothAdapter?,
    onEvent: (PermissionEvent) -> Unit
) {
    // Only an adapter that is present and off counts as disabled. A null adapter gives null ==
    // false, which is false, so it sends OnBluetoothEnabled.
    if (bluetoothAdapter?.isEnabled == false) {
        onEvent(PermissionEvent.OnBluetoothDisabled)
    } else {
        onEvent(PermissionEvent.OnBluetoothEnabled)
    }
}

private fun dispatchPermissionGranted(
    bluetoothPermission: Int,
    onEvent: (PermissionEvent) -> Unit,
    context: Context,
    fineLocationPermission: Int,
    coarseLocationPermission: Int
) {
    // A when picks only its first true branch, so at most one event is sent. For example, with
    // BLUETOOTH and fine location both granted, only OnBluetoothPermissionGranted goes out and no
    // location event is sent. With nothing granted, no event is sent.
    when {
        bluetoothPermission == PackageManager.PERMISSION_GRANTED -> onEvent(
            PermissionEvent.OnBluetoothPermissionGranted
        )

        // Either BLUETOOTH_SCAN or BLUETOOTH_CONNECT alone is enough for a grant event here, while
        // handleBluetoothScanConnectResult needs both.
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED -> onEvent(PermissionEvent.OnBluetoothPermissionGranted)

        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED -> onEvent(PermissionEvent.OnBluetoothPermissionGranted)

        fineLocationPermission == PackageManager.PERMISSION_GRANTED -> onEvent(
            PermissionEvent.OnLocationPermissionGranted
        )

        coarseLocationPermission == PackageManager.PERMISSION_GRANTED -> onEvent(
            PermissionEvent.OnLocationPermissionGranted
        )
    }
}

private fun handleBluetoothPermissionResult(
    result: Map<String, Boolean>,
    onEvent: (PermissionEvent) -> Unit
) {
    // A missing key gives null, which is not true, so an absent entry counts as a denial.
    if (result[Manifest.permission.BLUETOOTH] == true) {
        onEvent(PermissionEvent.OnBluetoothPermissionGranted)
    } else {
        onEvent(PermissionEvent.OnBluetoothPermissionDenied)
    }
}

private fun handleBluetoothScanConnectResult(
    result: Map<String, Boolean>,
    onEvent: (PermissionEvent) -> Unit
) {
    // Both keys must map to true. For example, {SCAN=true, CONNECT=false} or a map lacking either
    // key sends OnBluetoothPermissionDenied.
    if (result[Manifest.permission.BLUETOOTH_SCAN] == true && result[Manifest.permission.BLUETOOTH_CONNECT] == true) {
        onEvent(PermissionEvent.OnBluetoothPermissionGranted)
    } else {
        onEvent(PermissionEvent.OnBluetoothPermissionDenied)
    }
}

/**
 * Only ACCESS_FINE_LOCATION decides the result, so a grant of coarse location alone is reported as
 * denied.
 */
private fun handleFineLocationResult(
    result: Map<String, Boolean>,
    onEvent: (PermissionEvent) -> Unit,
    context: Context
) {
    if (result[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
        onEvent(PermissionEvent.OnLocationPermissionGranted)
    } else {
        onEvent(PermissionEvent.OnLocationPermissionDenied)

        // The context must be an Activity, or the cast throws ClassCastException. When Android
        // says no rationale should be shown after a denial, a new prompt is not expected to
        // appear, so the user is also sent to grant it manually, after the denied event.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                context as Activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).not()
        ) {
            onEvent(PermissionEvent.OnAskLocationPermissionManually)
        }
    }
}

private fun handleCoarseAndFineLocationResult(
    result: Map<String, Boolean>,
    onEvent: (PermissionEvent) -> Unit
) {
    // Both entries must be true. For example, an approximate-only grant of {COARSE=true,
    // FINE=false} is reported as OnLocationPermissionDenied.
    if (result[Manifest.permission.ACCESS_COARSE_LOCATION] == true &&
        result[Manifest.permission.ACCESS_FINE_LOCATION] == true
    ) {
        onEvent(PermissionEvent.OnLocationPermissionGranted)
    } else {
        onEvent(PermissionEvent.OnLocationPermissionDenied)
    }
}

/**
 * Only sends OnContinue. The permission branches in MachinePermissionScreen run once the state's
 * continue button state reads PRESSED.
 */
private fun onContinueClicked(onEvent: (PermissionEvent) -> Unit) {
    onEvent(PermissionEvent.OnContinue)
}

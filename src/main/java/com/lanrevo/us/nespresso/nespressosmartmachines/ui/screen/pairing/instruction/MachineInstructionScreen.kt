/*
 * Shows the pairing instruction step: a top bar titled with the generic machine type name, a
 * square setup illustration, and a card floating at the bottom whose button decides where pairing
 * goes next. While composing, it reads the runtime permission grants and the Bluetooth adapter and
 * hands these snapshots to the card. Pressing continue goes through dispatchPermissionEventBySdk,
 * which picks a rule set by API level and emits exactly one of OnPermissionsMissing,
 * OnBluetoothOff or OnBluetoothOn. System back and the top bar icon both emit OnBack, and all
 * navigation is left to the onEvent handler.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.ContextCompat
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
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
@Suppress("LongMethod")
internal fun MachineInstructionScreen(state: InstructionState, onEvent: (InstructionEvent) -> Unit) {
    // Intercepts system back so it emits the same OnBack event as the top bar arrow, instead of
    // popping the back stack directly.
    BackHandler { onEvent(InstructionEvent.OnBack) }
    // Keyed on Unit, so both tracking events fire once when the screen enters composition, screen
    // event first and funnel event second, and do not fire again on recomposition.
    LaunchedEffect(Unit) {
        onEvent(InstructionEvent.OnTrackScreenEvent)
        onEvent(InstructionEvent.OnTrackOnboardingFunnelEvent)
    }

    val context = LocalContext.current
    // The remembered states are overwritten from checkSelfPermission on every recomposition, so
    // they always reflect the grants at the latest composition rather than the first one.
    val bluetoothPermissionsGranted = remember { mutableStateOf(false) }
    val locationPermissionsGranted = remember { mutableStateOf(false) }
    // May be null when the device offers no BluetoothManager or adapter; the dispatch functions
    // then take the OnBluetoothOn branch.
    val bluetoothAdapter = getBluetoothAdapter(context)
    // On API 30 this array is empty, so the all check below yields true with nothing to check.
    val bluetoothPermissions = getBluetoothPermissions()
    val locationPermissions = getLocationPermissions()
    // Checking permissions status
    bluetoothPermissionsGranted.value = bluetoothPermissions.all { checkPermissionGranted(context, it) }
    locationPermissionsGranted.value = locationPermissions.all { checkPermissionGranted(context, it) }
    SetStatusBarColor(darkIcons = true)
    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_INSTRUCTION.route)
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
        // Fills the whole Box with bottom arrangement, so the card is drawn over the lower part of
        // the image rather than below it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value), // For Card floating
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            PairingCard(
                bluetoothAdapter,
                bluetoothPermissionsGranted.value,
                locationPermissionsGranted.value,
                onEvent
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MachineInstructionScreenPreview() {
    MachineInstructionScreen(state = InstructionState()) { /* ignore preview event */ }
}

@Composable
private fun getLocationPermissions(): Array<String> {
    // Below API 30 only fine location is needed; from API 30 both fine and coarse must be granted,
    // because the caller requires all entries.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}

@Composable
private fun checkPermissionGranted(context: Context, permission: String): Boolean {
    // A permission counts only when the result equals PERMISSION_GRANTED; any other result makes
    // the caller's all check false.
    return ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

private fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
    // Asks for the system service by class, so a missing manager propagates as a null adapter
    // instead of throwing here.
    val bluetoothManager: BluetoothManager? = context.getSystemService(BluetoothManager::class.java)
    return bluetoothManager?.adapter
}

@Composable
private fun getBluetoothPermissions(): Array<String> {
    // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31 (S), so older
    // versions have none to check.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
    } else {
        arrayOf() // No bluetooth permissions for API < 31
    }
}

@Composable
private fun TopBar(
    state: InstructionState,
    onEvent: (InstructionEvent) -> Unit
) {
    // The title comes from the machine type provider in state, so the same screen is labelled for
    // whichever machine is being paired.
    NNTopAppBar(
        navigationIcon = {
            NNIconButton(
                type = IconButtonType.GHOST,
                icon = IconButton.ARROW_BACK,
                contentDescription = "back",
                onClick = { onEvent(InstructionEvent.OnBack) }
            )
        },
        title = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
        titleType = TopBarTitleType.LEFT_ALIGNED
    )
}

@Composable
private fun SetUpImage() {
    // The square aspect ratio keeps the illustration's height equal to the screen width, and Fit
    // scales the drawable inside without cropping.
    Image(
        painterResource(id = R.drawable.add_machine_setup_wifi),
        contentDescription = "setup_wifi",
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(NNColors.backgroundSubtle.value, RoundedCornerShape(NNRadii.radiusSM.value)),
        contentScale = ContentScale.Fit
    )
}

@Composable
private fun PairingCard(
    bluetoothAdapter: BluetoothAdapter?,
    bluetoothPermissionsGranted: Boolean,
    locationPermissionsGranted: Boolean,
    onEvent: (InstructionEvent) -> Unit
) {
    // The trailing lambda is the button action. It uses the permission and adapter values captured
    // at the last composition, not values read at click time.
    NNPairingCard(
        icon = NNIconImages.iconSymbolAppPermissions32,
        title = stringResource(id = R.string.addAppliance_setup_wifi_title),
        description = stringResource(id = R.string.addAppliance_setup_wifi_description),
        buttonText = stringResource(R.string.common_continue)
    ) {
        // Dispatch is deferred until the user presses continue, so displaying the card never
        // triggers any navigation event.
        dispatchPermissionEventBySdk(
            bluetoothAdapter,
            bluetoothPermissionsGranted,
            locationPermissionsGranted,
            onEvent
        )
    }
}

// Below API 30 only location permissions are required; from API 30 bluetooth permissions count too
private fun dispatchPermissionEventBySdk(
    bluetoothAdapter: BluetoothAdapter?,
    bluetoothPermissionsGranted: Boolean,
    locationPermissionsGranted: Boolean,
    onEvent: (InstructionEvent) -> Unit
) {
    // Example: on API 29 the bluetooth flag is ignored entirely; on API 30 it is still passed but
    // is always true, because the permission list there is empty.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        dispatchPermissionEventBelowSdkR(locationPermissionsGranted, bluetoothAdapter, onEvent)
        return
    }
    dispatchPermissionEventFromSdkR(
        locationPermissionsGranted,
        bluetoothPermissionsGranted,
        bluetoothAdapter,
        onEvent
    )
}

private fun dispatchPermissionEventFromSdkR(
    locationPermissionsGranted: Boolean,
    bluetoothPermissionsGranted: Boolean,
    bluetoothAdapter: BluetoothAdapter?,
    onEvent: (InstructionEvent) -> Unit
) {
    // Any missing permission wins over the adapter state, so OnPermissionsMissing is emitted even
    // when Bluetooth is off.
    if (locationPermissionsGranted && bluetoothPermissionsGranted) {
        // Only a non-null adapter that reports disabled yields OnBluetoothOff; a null adapter
        // falls through to OnBluetoothOn.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            onEvent(InstructionEvent.OnBluetoothOff)
        } else {
            onEvent(InstructionEvent.OnBluetoothOn)
        }
    } else {
        onEvent(InstructionEvent.OnPermissionsMissing)
    }
}

private fun dispatchPermissionEventBelowSdkR(
    locationPermissionsGranted: Boolean,
    bluetoothAdapter: BluetoothAdapter?,
    onEvent: (InstructionEvent) -> Unit
) {
    // Same decision as the API 30+ path, but gated on location alone, since no bluetooth runtime
    // permission exists at these levels.
    if (locationPermissionsGranted) {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            onEvent(InstructionEvent.OnBluetoothOff)
        } else {
            onEvent(InstructionEvent.OnBluetoothOn)
        }
    } else {
        onEvent(InstructionEvent.OnPermissionsMissing)
    }
}

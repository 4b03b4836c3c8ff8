/*
 * Renders the settings screen for removing a machine, with or without a factory reset, as a
 * stateless composable that reads SettingsState and reports every user action and tracking point
 * through onEvent. On each recomposition it reads the location and Bluetooth permission results
 * and combines them in hasBluetoothPermissions. handleBluetoothPermissions then turns a reset
 * request into exactly one of three events: permissions missing, Bluetooth off, or remove start.
 * Overlays are chosen from the state in a fixed priority order, so only one of them is composed at
 * a time. When removeMachineFromFailure is true, the reset path runs once on entry without a tap.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.UnPairedMachineDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * Holds no state of its own apart from the scroll position; each change comes back only as a new
 * SettingsState after the caller handles an event.
 */
@Composable
fun SettingsRemoveMachineScreen(
    removeMachineFromFailure: Boolean,
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    val scrollState = rememberScrollState()
    val context = LocalContext.current

    // The adapter may be null, for example when the system returns no BluetoothManager;
    // handleBluetoothPermissions treats null the same as Bluetooth switched off.
    val bluetoothAdapter = getBluetoothAdapter(context)
    // Read on every recomposition, and the result below is computed from them each time.
    val accessFineLocationPermission = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    val accessCoarseLocationPermission = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    // Only the pre-Android 12 branch of hasBluetoothPermissions uses this legacy permission; on
    // newer devices it is read but ignored.
    val bluetoothPermissionOld: Int = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.BLUETOOTH
    )

    // Computed on every recomposition, so a permission granted while the screen stays shown is
    // seen at once.
    val areAllPermissionsGranted = hasBluetoothPermissions(
        context,
        accessFineLocationPermission,
        accessCoarseLocationPermission,
        bluetoothPermissionOld
    )

    // Sits outside the overlay chain below, so this alert can appear together with a loader or
    // dialog.
    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }

    // Keyed on Unit, so it runs once per entry into composition and uses the permission result and
    // adapter from that first composition; granting a permission later does not rerun it.
    LaunchedEffect(Unit) {
        if (removeMachineFromFailure) {
            handleBluetoothPermissions(
            areAllPermissionsGranted,
            onEvent,
            bluetoothAdapter
        )
        }
    }

    // Sends the screen-view tracking event once each time the screen enters composition.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackRemoveMachineScreenEvent)
    }

    Column(
        modifier = Modifier.fillMaxSize().background(
            color = NNColors.backgroundSubtle.value
        ),
        verticalArrangement = Arrangement.Top
    ) {
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(SettingsEvent.OnBack) }
                )
            },
            title = state.machine.getMachineName(),
            titleType = TopBarTitleType.DEFAULT
        )

        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                // Modifier order matters here: background comes after clip, so the fill is a
                // circle; padding comes last, so the icon is drawn inset inside that circle.
                NNIcon(
                    image = NNIconImages.iconSymbolRemove24,
                    modifier = Modifier
                        .size(NNSpacings.spacing10.value + NNSpacings.spacing05.value)
                        .clip(NNShape.Circle.value)
                        .background(NNColors.foregroundLight.value)
                        .padding(NNSpacings.spacing06.value)
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                NNText(
                    text = stringResource(R.string.settings_removeAndReset_title),
                    style = NNStyles.heading2XLBold
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))

                NNText(
                    text = stringResource(R.string.settings_removeAndReset_description),
                    style = NNStyles.textMDRegular
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                RemoveMachineBanner()

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            }
            Spacer(modifier = Modifier.weight(1f))

            ActionButtons(state, onEvent, bluetoothAdapter, areAllPermissionsGranted)
        }

        // A single chain picks the overlay: loader, then confirm dialog, then Bluetooth error,
        // then unpaired dialog, then the removal result; the first match wins.
        if (state.isConnectingToMachine || state.showRemoveLoader) {
            ShowLoaderDialog(state)
        } else if (state.showResetAndRemoveConfirmDialog) {
            // A reset confirmation waits until the machine is connected, while a plain removal is
            // confirmed at once; a reset that is not yet connected shows nothing in this branch.
            if (state.isToResetMachine && state.isConnectedToMachine) {
                RemoveConfirmDialog(state, onEvent)
            } else if (!state.isToResetMachine) {
                RemoveConfirmDialog(state, onEvent)
            }
        } else if (state.isBluetoothError) {
            // Strings are resolved here because stringResource is composable and cannot be called
            // inside the coroutine below.
            val title = stringResource(R.string.addAppliance_scan_error_somethingWrong_title)
            val description = stringResource(R.string.addAppliance_scan_error_somethingWrong_description)
            // Runs once while this branch stays composed: the dialog content is sent before the
            // show request, and then two tracking events follow, the first carrying the same
            // title.
            LaunchedEffect(Unit) {
                onEvent(
                    SettingsEvent.OnUpdateErrorDialogContent(
                        failureTitle = title,
                        failureDescription = description,
                        failureCheckList = getFailureChecks(state.ioTMachineType)
                    )
                )
                onEvent(SettingsEvent.OnShowFailureScreen)

                onEvent(SettingsEvent.OnTrackSomethingWentWrongResetErrorEvent("settings-remove-and-reset", title))
                onEvent(SettingsEvent.OnTrackSomethingWentWrongErrorScreenEvent)
            }
        } else if (state.machine?.isMachinePaired == false && state.shouldShowPairMachineDialog) {
            UnPairedMachineDialog(state.machine,
                onReconnect = {
                    onEvent(
                        SettingsEvent.OnUnPairMachineReconnect(
                            FLOW.RECONNECT.string,
                            state.machine.machineType
                        )
                    )
                }, onCancel = {
                    onEvent(SettingsEvent.OnUnPairMachineCancel)
                })
        } else {
            // Only Success and Error lead to output here; any other status renders nothing in this
            // branch.
            if (state.removeMachineStatus == RemoveMachineStatus.Success) {
                // With a factory reset requested, finish only once the reset is done
                if (!state.isToResetMachine || state.factoryResetDone) {
                    // Fires once each time this condition starts to hold in composition, not on
                    // every recomposition.
                    LaunchedEffect(Unit) {
                        onEvent(SettingsEvent.OnRemoveDone)
                    }
                }
            } else if (state.removeMachineStatus == RemoveMachineStatus.Error) {
                ShowErrorDialog(onEvent)
            }
        }
    }
}

/**
 * Draws a fixed alert banner from string resources; it takes no state.
 */
@Composable
fun RemoveMachineBanner() {
    NNBanner(
        modifier = Modifier,
        type = NNBannerType.Alert,
        positioning = NNBannerPositioning.INLINE,
        title = stringResource(R.string.settings_removeAndReset_banner_title),
        annotatedText = stringResource(R.string.settings_removeAndReset_banner_description)
    )
}

/**
 * Offers two paths: the reset button passes through the permission and Bluetooth checks, while the
 * plain remove button skips both and starts removal at once.
 */
@Composable
fun ActionButtons(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit,
    bluetoothAdapter: BluetoothAdapter?,
    areAllPermissionsGranted: Boolean,
) {
    // The lambda captures the permission result from the current composition; because that result
    // is recomputed on each recomposition, a tap sees the latest value.
    NNTextButton(
        text = stringResource(R.string.settings_removeAndReset_button_removeAndReset),
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        type = NNButtonType.ALERT,
        onClick = {
            handleBluetoothPermissions(
                areAllPermissionsGranted,
                onEvent,
                bluetoothAdapter
            )
        }
    )

    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))

    // The tracking event is sent before the start event, and isToReset = false marks this as a
    // removal without reset.
    NNTextButton(
        text = stringResource(R.string.settings_removeAndReset_button_justRemove),
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        type = NNButtonType.OUTLINE,
        onClick = {
            onEvent(SettingsEvent.OnTrackRemoveAndResetMachineEvent("remove without resetting"))
            onEvent(SettingsEvent.OnRemoveStart(isToReset = false))
        }
    )
}

/**
 * Tracks the error once per appearance; an empty onDismissRequest means the dialog closes only
 * after retry or cancel change the removal status.
 */
@Composable
fun ShowErrorDialog(onEvent: (SettingsEvent) -> Unit) {
    // Keyed on Unit, so while the Error status keeps the dialog composed, recompositions do not
    // send the event again.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackRemoveAndResetMachineErrorEvent)
    }
    NNDialog(
        title = stringResource(R.string.settings_removeAndReset_error_justRemove_title),
        onDismissRequest = {},
        description = stringResource(R.string.settings_removeAndReset_error_justRemove_description),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_retry),
            initialState = NNButtonState.DEFAULT,
            onClickAction = {
                onEvent(SettingsEvent.OnRemoveMachineErrorDialogRetry)
            }
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
            onClickAction = {
                onEvent(SettingsEvent.OnRemoveMachineErrorDialogCancel)
            }
        ),
        descriptionMaxLines = 3
    )
}

/**
 * The loader title comes from the state, so the same loader serves both connecting and removing.
 */
@Composable
fun ShowLoaderDialog(state: SettingsState) {
    NNLoaderDialog(
        title = state.removeMachineLoaderTitle
    )
}

@Composable
private fun ShowNNLostConnectivityAlert(onEvent: (SettingsEvent) -> Unit) {
    // Dismissing sends an event only; the alert stays until the state clears
    // showLostConnectivityAlert.
    NNLostConnectivityAlert {
        onEvent(SettingsEvent.OnLostConnectivityAlertDismiss)
    }
}

/**
 * Title and description come from the state, so one dialog covers both reset and plain removal;
 * back or outside taps are ignored because onDismissRequest does nothing.
 */
@Composable
fun RemoveConfirmDialog(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackRemoveAndResetMachineConfirmationPopupEvent)
    }
    NNDialog(
        title = state.confirmRemoveResetDialogTitle,
        onDismissRequest = {},
        description = state.confirmRemoveResetDialogDescription,
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_remove),
            onClickAction = {
                onEvent(SettingsEvent.OnRemoveMachineDialogConfirm)
            }
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
            onClickAction = {
                onEvent(SettingsEvent.OnRemoveMachineDialogCancel)
            }
        ),
        descriptionMaxLines = 3
    )
}

/**
 * Looks up the system service on each call and returns null when either the manager or its adapter
 * is missing.
 */
@Composable
fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
    val bluetoothManager: BluetoothManager? = context.getSystemService(BluetoothManager::class.java)
    return bluetoothManager?.adapter
}

// From Android 12 on, scanning and connecting need the runtime Bluetooth permissions
fun hasBluetoothPermissions(
    context: Context,
    accessFineLocationPermission: Int,
    accessCoarseLocationPermission: Int,
    bluetoothPermissionOld: Int
): Boolean {
    // On Android 12 and later all four checks must pass: scan, connect, fine and coarse location.
    // For example, granted scan and connect with coarse location denied gives false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED &&
                accessFineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                accessCoarseLocationPermission == PackageManager.PERMISSION_GRANTED
    } else {
        // Older devices need the legacy BLUETOOTH permission plus both location permissions.
        bluetoothPermissionOld == PackageManager.PERMISSION_GRANTED &&
                accessFineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                accessCoarseLocationPermission == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * Checks run in a fixed order, so missing permissions take precedence: with permissions missing
 * and Bluetooth off, only OnPermissionsMissing is sent.
 */
fun handleBluetoothPermissions(
    areAllPermissionsGrated: Boolean,
    onEvent: (SettingsEvent) -> Unit,
    bluetoothAdapter: BluetoothAdapter?
) {
    when {
        !areAllPermissionsGrated -> {
            // Both failure events carry FLOW.RESET_FACTORY.string, so the handler knows the
            // request came from the reset flow.
            onEvent(SettingsEvent.OnPermissionsMissing(flowType = FLOW.RESET_FACTORY.string))
        }

        // The null check short-circuits before isEnabled is read, so a missing adapter falls
        // through to the Bluetooth-off branch.
        bluetoothAdapter != null && bluetoothAdapter.isEnabled -> {
            onEvent(SettingsEvent.OnTrackRemoveAndResetMachineEvent("remove and reset"))
            // Tracking comes first, then a start with reset requested, which is the counterpart of
            // the plain remove button's isToReset = false.
            onEvent(SettingsEvent.OnRemoveStart(true))
        }

        // No adapter or Bluetooth switched off
        else -> {
            onEvent(SettingsEvent.OnBTOff(flowType = FLOW.RESET_FACTORY.string))
        }
    }
}

/**
 * Used as an expression with no else branch, so this when must cover every machine type, and
 * adding a new type breaks compilation until it gets a list.
 */
fun getFailureChecks(machineType: IoTMachineType): List<FailureCheckType> {
    return when (machineType) {
        // Both of these machine types get the same three checks.
        IoTMachineType.VertuoNextMachine,
        IoTMachineType.VMiniMachine -> listOf(
            FailureCheckType.BLUETOOTH_CHECK,
            FailureCheckType.DISTANCE_CHECK,
            FailureCheckType.COFFEE_BUTTON_CHECK
        )

        // The Barista machine shares only DISTANCE_CHECK with the other types and swaps the rest
        // for checks specific to Barista machines.
        IoTMachineType.BaristaMachine -> listOf(
            FailureCheckType.TEXT_DISPLAY_BARISTA_CHECK,
            FailureCheckType.DISTANCE_CHECK,
            FailureCheckType.BARISTA_MACHINE_CHECK
        )
    }
}

/*
 * Holds the UI state of the pairing permission screen in a Compose MutableState and changes it
 * only by replacing the whole PermissionState with a copy. On creation it loads the flow type, the
 * stored permission counts, the button labels and the machine type, then uses the flow type to
 * decide whether permission popups show. The screen sends PermissionEvent values to handleEvents,
 * which records permission outcomes through the set use cases and re-reads both counts. It also
 * moves permissionStatus through a four-state table in which each grant or denial changes only its
 * own half. Tracking methods build analytics bundles and pass them to the screen-display or event
 * use case.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission

import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.GetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.permission.GetBluetoothPermissionCountUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.permission.GetLocationPermissionCountUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.permission.SetBluetoothPermissionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.permission.SetLocationPermissionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PermissionViewModel @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val stringProvider: StringProvider,
    private val getBluetoothPermissionCountUseCase: GetBluetoothPermissionCountUseCase,
    private val setBluetoothPermissionUseCase: SetBluetoothPermissionUseCase,
    private val getLocationPermissionCountUseCase: GetLocationPermissionCountUseCase,
    private val setLocationPermissionUseCase: SetLocationPermissionUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    getFlowTypeUseCase: GetFlowTypeUseCase
) :
    ViewModel() {

    /**
     * A Compose MutableState, so composables that read state recompose when updateState assigns a
     * new PermissionState; the value is never changed in place, only replaced.
     */
    private val mutableState : MutableState<PermissionState> = mutableStateOf(PermissionState())
    /**
     * Returns whatever updateState stored last, so reads taken before and after an update give two
     * different objects.
     */
    val state : PermissionState
        get() = mutableState.value

    /**
     * The two steps must run in this order: the first copy stores flowType before the branch below
     * reads state.flowType, otherwise the branch would compare against the value PermissionState()
     * starts with.
     */
    init {
        updateState(
            state.copy(
                flowType = getFlowTypeUseCase.execute(),
                continueNNButtonState = ButtonState(
                    stringProvider.getString(R.string.common_continue),
                    NNButtonState.DEFAULT
                ),
                bluetoothPermissionCount = getBluetoothPermissionCountUseCase.execute(),
                locationPermissionCount = getLocationPermissionCountUseCase.execute(),
                settingsNNButtonState = ButtonState(
                    stringProvider.getString(R.string.common_go_settings),
                    NNButtonState.DEFAULT
                ),
                machineTypeProvider = ioTMachineTypeProvider.ioTMachineType,
            )
        )
        // CHANGE_AP and RESET_FACTORY flows both hide the permission popups, and any other flow
        // string, including one that matches neither constant, shows them; the check compares
        // against FLOW's string value, so flowType must hold exactly that text.
        if (state.flowType == FLOW.CHANGE_AP.string) {
            setShowPermissionPopups(false)
        } else if (state.flowType == FLOW.RESET_FACTORY.string) {
            setShowPermissionPopups(false)
        } else {
            setShowPermissionPopups(true)
        }
    }

    /**
     * Applies a Bluetooth grant: if only location was granted, both now are, and every other input
     * gives BTGrantedLocationNotGranted, e.g. NotGranted becomes BTGrantedLocationNotGranted. The
     * default argument reads state.permissionStatus at call time; handleEvents calls it inside
     * state.copy before updateState runs, so it sees the status from before the current event.
     */
    private fun bluetoothGrantedStatus(status: PermissionStatus = state.permissionStatus) : PermissionStatus {
        return if (status == PermissionStatus.LocationGrantedBTNotGranted) PermissionStatus.Granted
        else PermissionStatus.BTGrantedLocationNotGranted
    }

    /**
     * Applies a location grant the same way: BTGrantedLocationNotGranted becomes Granted, and any
     * other input becomes LocationGrantedBTNotGranted.
     */
    private fun locationGrantedStatus(status: PermissionStatus = state.permissionStatus) : PermissionStatus {
        return if (status == PermissionStatus.BTGrantedLocationNotGranted) PermissionStatus.Granted
        else PermissionStatus.LocationGrantedBTNotGranted
    }

    /**
     * Removes the Bluetooth half and keeps the location half: Granted or
     * LocationGrantedBTNotGranted give LocationGrantedBTNotGranted, and
     * BTGrantedLocationNotGranted or NotGranted give NotGranted. The when lists all four
     * subclasses with no else, so any new PermissionStatus needs a branch here.
     */
    private fun bluetoothDeniedStatus(status: PermissionStatus = state.permissionStatus) : PermissionStatus {
        return when(status) {
            PermissionStatus.LocationGrantedBTNotGranted,
            PermissionStatus.Granted -> PermissionStatus.LocationGrantedBTNotGranted
            PermissionStatus.BTGrantedLocationNotGranted -> PermissionStatus.NotGranted
            PermissionStatus.NotGranted -> PermissionStatus.NotGranted
        }
    }

    /**
     * Removes the location half and keeps the Bluetooth half: Granted gives
     * BTGrantedLocationNotGranted, LocationGrantedBTNotGranted gives NotGranted, and the other two
     * stay as they are.
     */
    private fun locationDeniedStatus(status: PermissionStatus = state.permissionStatus) : PermissionStatus {
        return when(status) {
            PermissionStatus.LocationGrantedBTNotGranted -> PermissionStatus.NotGranted
            PermissionStatus.Granted -> PermissionStatus.BTGrantedLocationNotGranted
            PermissionStatus.BTGrantedLocationNotGranted -> PermissionStatus.BTGrantedLocationNotGranted
            PermissionStatus.NotGranted -> PermissionStatus.NotGranted
        }
    }

    /**
     * The single entry point for screen events. Several branches reset the continue button to
     * DEFAULT with its localized label, so the PRESSED state set by OnContinue lasts only until
     * the next such event; the Bluetooth on/off, grant, init and tracking events leave the button
     * as it is.
     */
    fun handleEvents(event : PermissionEvent) {
        when(event) {
            // Sets Granted directly, without calling either set use case or re-reading the counts
            // as the per-permission branches do.
            PermissionEvent.OnAllPermissionsGranted -> {
                updateState(state.copy(
                    continueNNButtonState = ButtonState(
                        stringProvider.getString(R.string.common_continue),
                        NNButtonState.DEFAULT
                    ),
                    permissionStatus = PermissionStatus.Granted
                ))
            }
            PermissionEvent.OnBluetoothPermissionDenied -> {
                // Runs before the copy so the counts re-read just below reflect what it stored;
                // the grant path makes the same no-argument call, so this call itself does not
                // tell grant from denial.
                setBluetoothPermissionUseCase.execute()
                // Both counts are re-read even though only Bluetooth changed, which keeps the two
                // fields in step with the stored values.
                updateState(state.copy(
                    continueNNButtonState = ButtonState(
                        stringProvider.getString(R.string.common_continue),
                        NNButtonState.DEFAULT
                    ),
                    bluetoothPermissionCount = getBluetoothPermissionCountUseCase.execute(),
                    locationPermissionCount = getLocationPermissionCountUseCase.execute(),
                    permissionStatus = bluetoothDeniedStatus()
                ))
            }
            // Changes nothing but the continue button; status and counts stay as they are until a
            // later granted or denied event.
            PermissionEvent.OnAskBluetoothPermissionManually -> {
                updateState(state.copy(
                    continueNNButtonState = ButtonState(
                        stringProvider.getString(R.string.common_continue),
                        NNButtonState.DEFAULT
                    )
                ))
            }
            PermissionEvent.OnAskLocationPermissionManually -> {
                updateState(state.copy(
                    continueNNButtonState = ButtonState(
                        stringProvider.getString(R.string.common_continue),
                        NNButtonState.DEFAULT
                    )
                ))
            }
            PermissionEvent.OnLocationPermissionDenied -> {
                // Same order as the Bluetooth denial: store first, then re-read both counts and
                // clear the location half of the status.
                setLocationPermissionUseCase.execute()
                updateState(
                    state.copy(
                        continueNNButtonState = ButtonState(
                            stringProvider.getString(R.string.common_continue),
                            NNButtonState.DEFAULT
                        ),
                        bluetoothPermissionCount = getBluetoothPermissionCountUseCase.execute(),
                        locationPermissionCount = getLocationPermissionCountUseCase.execute(),
                        permissionStatus = locationDeniedStatus()
                    )
                )
            }
            // This is the only place the continue button becomes PRESSED, and the label is fetched
            // again so the text does not change.
            PermissionEvent.OnContinue -> {
                updateState(state.copy(continueNNButtonState = ButtonState(
                    stringProvider.getString(R.string.common_continue),
                    NNButtonState.PRESSED
                )))
            }
            // Whether Bluetooth is on is kept apart from permissionStatus; these two events change
            // only bluetoothEnabled.
            PermissionEvent.OnBluetoothEnabled -> {
                updateState(state.copy(bluetoothEnabled = true))
            }
            PermissionEvent.OnBluetoothDisabled -> {
                updateState(state.copy(bluetoothEnabled = false))
            }
            PermissionEvent.OnBluetoothPermissionGranted -> {
                // Stores the outcome and re-reads the counts as the denial path does, but leaves
                // the continue button unchanged.
                setBluetoothPermissionUseCase.execute()
                updateState(
                    state.copy(
                        bluetoothPermissionCount = getBluetoothPermissionCountUseCase.execute(),
                        locationPermissionCount = getLocationPermissionCountUseCase.execute(),
                        permissionStatus = bluetoothGrantedStatus()
                    )
                )
            }
            // After an earlier Bluetooth grant, the status is BTGrantedLocationNotGranted, and
            // this location grant maps it to Granted.
            PermissionEvent.OnLocationPermissionGranted -> {
                setLocationPermissionUseCase.execute()
                updateState(
                    state.copy(
                        bluetoothPermissionCount = getBluetoothPermissionCountUseCase.execute(),
                        locationPermissionCount = getLocationPermissionCountUseCase.execute(),
                        permissionStatus = locationGrantedStatus()
                    )
                )
            }
            // Reads machineTypeProvider from the provider again, replacing the value captured in
            // init.
            PermissionEvent.OnInit -> {
                updateState(state.copy(machineTypeProvider = ioTMachineTypeProvider.ioTMachineType))
            }
            PermissionEvent.OnTrackPermissionScreenEvent -> trackBluetoothPrerequisiteScreen()

            // Funnel events pass the provider's current machine type instead of
            // state.machineTypeProvider, so they do not depend on OnInit having run.
            PermissionEvent.OnTrackPermissionScreenFunnelEvent -> trackBluetoothPrerequisiteFunnel(ioTMachineTypeProvider.ioTMachineType)
            PermissionEvent.OnTrackManualPermissionScreenEvent -> trackBluetoothTurnOnPromptSettingsScreen()
            PermissionEvent.OnTrackManualPermissionScreenFunnelEvent -> trackBluetoothTurnOnPromptSettingsFunnel(ioTMachineTypeProvider.ioTMachineType)
            PermissionEvent.OnTrackManualLocationPermissionScreenEvent -> trackLocationPermissionScreen()
            // Back is accepted but changes neither state nor analytics here.
            PermissionEvent.OnBack -> Unit
        }
    }

    /**
     * Screen-view event in which page name and screen name are the same string; the bundle goes to
     * the screen-display use case.
     */
    fun trackBluetoothTurnOnPromptSettingsScreen() {
        val screenName = "bluetooth-turn-on-prompt-settings"
        val bundle =
            AnalyticsUtils.trackingBundle(
                pageName = screenName,
                screenName = screenName,
                pageCategory = "connectivity",
                pageSubcategory = "bluetooth"
            )
        trackScreenDisplayUseCase.execute(screenName, bundle)
    }


    /**
     * Funnel event for the same settings prompt, sent under the machine_onboarding_funnel event
     * name with a readable step name and the machine category.
     */
    fun trackBluetoothTurnOnPromptSettingsFunnel(iotMachineType: IoTMachineType) {

        val pageName = "bluetooth-turn-on-prompt-settings"
        // There is no else branch: VertuoNextMachine and VMiniMachine map to machine and
        // BaristaMachine maps to accessory, so any new IoTMachineType value needs its own branch.
        val itemCategoryEvent: String = when (iotMachineType) {
            IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> {
                "machine"
            }
            IoTMachineType.BaristaMachine -> {
                "accessory"
            }
        }

        // Unlike the screen-view bundles, this one gets no pageName, only the screen name and the
        // two categories.
        val bundle =
            AnalyticsUtils.trackingBundle(
                screenName = pageName,
                pageCategory = "connectivity",
                pageSubcategory = "bluetooth"
            )

        // Both fields are added after trackingBundle returns, so they sit beside its base keys in
        // the same Bundle.
        with(AnalyticsUtils) {
            bundle.safePutString("step_name", "bluetooth turn on prompt settings")
            bundle.safePutString("item_category_event", itemCategoryEvent)
        }

        trackEventUseCase.execute("machine_onboarding_funnel", bundle)
    }

    /**
     * Screen-view event for the location permission prompt, using the same connectivity and
     * bluetooth categories as the Bluetooth screens.
     */
    fun trackLocationPermissionScreen() {
        val screenName = "app-location-permission"
        val bundle =
            AnalyticsUtils.trackingBundle(
                pageName = screenName,
                screenName = screenName,
                pageCategory = "connectivity",
                pageSubcategory = "bluetooth"
            )
        trackScreenDisplayUseCase.execute(screenName, bundle)
    }

    /**
     * Screen-view event for the Bluetooth prerequisite screen, built the same way as the other
     * screen trackers.
     */
    fun trackBluetoothPrerequisiteScreen() {
        val screenName = "bluetooth-prerequisite"
        val bundle =
            AnalyticsUtils.trackingBundle(
                pageName = screenName,
                screenName = screenName,
                pageCategory = "connectivity",
                pageSubcategory = "bluetooth"
            )
        trackScreenDisplayUseCase.execute(screenName, bundle)
    }

    /**
     * Built like trackBluetoothTurnOnPromptSettingsFunnel with a different page and step name, so
     * a change to the category mapping must be made in both.
     */
    fun trackBluetoothPrerequisiteFunnel(iotMachineType: IoTMachineType) {

        val pageName = "bluetooth-prerequisite"
        val itemCategoryEvent: String = when (iotMachineType) {
            IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> {
                "machine"
            }
            IoTMachineType.BaristaMachine -> {
                "accessory"
            }
        }

        val bundle =
            AnalyticsUtils.trackingBundle(
                screenName = pageName,
                pageCategory = "connectivity",
                pageSubcategory = "bluetooth"
            )

        with(AnalyticsUtils) {
            bundle.safePutString("step_name", "bluetooth prerequisite")
            bundle.safePutString("item_category_event", itemCategoryEvent)
        }

        trackEventUseCase.execute("machine_onboarding_funnel", bundle)
    }

    /**
     * The only writer of mutableState: every change in this class goes through here and replaces
     * the whole value.
     */
    private fun updateState(state: PermissionState) { mutableState.value = state }

    /**
     * Public, so the screen can toggle the popups after init has set this flag from the flow type.
     */
    fun setShowPermissionPopups(showPopup: Boolean) {
        updateState(state.copy(showPermissionPopup = showPopup))
    }
}

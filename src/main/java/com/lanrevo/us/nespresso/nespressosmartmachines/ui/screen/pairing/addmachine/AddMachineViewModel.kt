/*
 * Builds the add-machine screen's state once, at construction: the machine cards offered and
 * whether the data privacy screen comes first. Creating it also marks the flow as onboarding and
 * forgets any earlier QR code. A tap on a card stores the chosen IoTMachineType in the shared
 * IoTMachineTypeProvider, and PairingViewModel reads that value when it is created, so the
 * selection has to happen before that view model exists. Each selection also starts a new
 * analytics session. The camera-permission dialog is a flag in the same state, switched by events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.AnalyticsSessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.HasVMiniSupportUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.IsMarketFeatureAvailableUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.SetFlowTypeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.ClearQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.openAppSettings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The start of the pairing flow: the family picked (or read from a QR code later) is the machine
 * type the following screens and the Bluetooth layer work with.
 */
@HiltViewModel
class AddMachineViewModel @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val setFlowTypeUseCase: SetFlowTypeUseCase,
    private val clearQRCodeUseCase: ClearQRCodeUseCase,
    private val analyticsSessionManager: AnalyticsSessionManager,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    hasVMiniSupportUseCase: HasVMiniSupportUseCase,
    isMarketFeatureAvailableUseCase: IsMarketFeatureAvailableUseCase,
) : ViewModel() {

    /**
     * Held in Compose state, so screens reading state recompose each time it is replaced.
     * listOfNotNull drops the VMini card when takeIf yields null: without VMini support the list
     * is Vertuo then Barista, and with it the list is Vertuo, VMini, Barista. Both checks run only
     * here, so later changes to them are not seen by this instance.
     */
    private val stateHolder = mutableStateOf(
        AddMachineState(
            machineCards = listOfNotNull(
                MachineCard(R.drawable.vertuo_machine, R.string.machine_kind_vertuo_name, R.string.machine_kind_vertuo_type, AddMachineEvent.OnVertuoMachine),
                MachineCard(R.drawable.vertuo_machine, R.string.machine_vertuo_up, R.string.machine_kind_vertuo_type, AddMachineEvent.OnVMiniMachine)
                    .takeIf { hasVMiniSupportUseCase() },
                MachineCard(R.drawable.barista_machine, R.string.machine_kind_barista_name, R.string.machine_kind_barista_type, AddMachineEvent.OnBarista, requiresBluetoothCheck = true),
            ),
            showDataPrivacyScreen = isMarketFeatureAvailableUseCase(PRIVACY_DATA_SCREEN_FEATURE),
        )
    )
    val state: AddMachineState get() = stateHolder.value

    init {
        // Runs once per view model instance, before any event is handled.
        setFlowTypeUseCase.execute(FLOW.ONBOARDING.string)
        // A new pairing starts without the code of an earlier scan.
        clearQRCodeUseCase()
    }

    fun handleEvents(event: AddMachineEvent) {
        when (event) {
            AddMachineEvent.OnVertuoMachine -> select(IoTMachineType.VertuoNextMachine)
            AddMachineEvent.OnVMiniMachine -> select(IoTMachineType.VMiniMachine)
            AddMachineEvent.OnBarista -> select(IoTMachineType.BaristaMachine)
            // The dialog stays up until cancel or settings clears the flag.
            AddMachineEvent.OnCameraPermissionRejected -> stateHolder.value = state.copy(showCameraAccessDialog = true)
            AddMachineEvent.OnCameraAccessDialogCancel -> stateHolder.value = state.copy(showCameraAccessDialog = false)
            is AddMachineEvent.OnCameraAccessDialogSettings -> {
                // The flag is cleared first, so the dialog is gone when the user returns from the
                // system settings.
                stateHolder.value = state.copy(showCameraAccessDialog = false)
                event.context.openAppSettings()
            }
            // Both tracking calls use the add-machine page name with the connectivity/pairing
            // categories.
            AddMachineEvent.OnTrackScreenEvent -> trackScreenDisplayUseCase.execute(
                AnalyticsUtils.ADD_MACHINE_SCREEN,
                AnalyticsUtils.trackingBundle(AnalyticsUtils.ADD_MACHINE_SCREEN, pageCategory = "connectivity", pageSubcategory = "pairing")
            )
            AddMachineEvent.OnTrackOnboardingFunnelEvent -> trackEventUseCase.execute(
                "machine_onboarding_funnel",
                AnalyticsUtils.trackingBundle(pageName = AnalyticsUtils.ADD_MACHINE_SCREEN, pageCategory = "connectivity", pageSubcategory = "pairing")
            )
            else -> Unit
        }
    }

    /**
     * Overwrites any type chosen before, so tapping another card replaces it and generates one
     * more session id.
     */
    private fun select(type: IoTMachineType) {
        ioTMachineTypeProvider.ioTMachineType = type
        analyticsSessionManager.generateSessionId()
    }

    private companion object {
        /**
         * Key passed to IsMarketFeatureAvailableUseCase to decide showDataPrivacyScreen.
         */
        const val PRIVACY_DATA_SCREEN_FEATURE = "privacy_data_screen"
    }
}

/*
 * Declares a closed set of pairing event values. Events with no arguments are singleton data
 * objects, and events that carry data are data classes, so both compare by value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType

/**
 * Every subtype is nested here, so when a when expression over PairingEvent must be exhaustive,
 * adding a subtype makes it fail to compile until the new case is handled.
 */
sealed class PairingEvent {
    data object OnErrorDialogTryAgain : PairingEvent()
    data object OnErrorDialogCustomerCare : PairingEvent()
    data object OnErrorDialogClose : PairingEvent()
    data object OnErrorDialogBaristaDismiss : PairingEvent()
    data object OnTrackPairingFailureScreenEvent : PairingEvent()
    data object OnPairingFailure : PairingEvent()
    data object OnOpenMachineInstructionVideo : PairingEvent()

    data object OnTrackPairingScreenEvent : PairingEvent()
    data class  OnPairing(val machineName: String?) : PairingEvent()
    data class  OnTrackOnboardingPairingFunnelEvent(val machineName: String?) : PairingEvent()

    data object OnTrackPairingFailureFunnelEvent : PairingEvent()

    data object OnTrackOnboardingBaristaConnectedScreenEvent : PairingEvent()
    data class  OnPairingCompleted(val machineName: String?, val machineTypeProvider: IoTMachineType) : PairingEvent()
    data object OnTrackPairingNespressoServicesScreenEvent : PairingEvent()
    /**
     * Unlike the other events carrying a machine name, this one requires a non-null name.
     */
    data class  OnChangeBaristaLanguage(val machineName: String) : PairingEvent()
    data class  OnTrackOnboardingBaristaConnectedFunnelEvent(val machineName: String?, val machineId: String?, val itemName: String?) : PairingEvent()
    data class  OnBrew(val machineName: String?) : PairingEvent()
    /**
     * itemName defaults to null, so the two-argument form leaves it unset, and equality still
     * compares all three fields.
     */
    data class  OnBaristaMachineCreated(val machineName: String?, val machineId: String?, val itemName: String? = null) : PairingEvent()

    data object OnExitPairingDialogExit : PairingEvent()
    data object OnExitPairingDialogCancel : PairingEvent()
}

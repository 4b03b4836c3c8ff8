/*
 * Defines the closed set of inputs for the pairing scanning screen. Because the class is sealed, a
 * `when` over a ScanningEvent can cover every case without an else branch. The object cases carry
 * no data. The three data-class cases carry either the chosen IoTMachine or a machine name and
 * type as strings.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning

import com.lanrevo.us.nespresso.iot.model.IoTMachine

sealed class ScanningEvent {
    data object OnGenericError : ScanningEvent()

    /**
     * This is a data class, so two of these events are equal whenever their IoTMachine values are
     * equal under that type's equals.
     */
    data class OnMachineSelected(val machine: IoTMachine) : ScanningEvent()

    data object OnErrorDialogTryAgain : ScanningEvent()

    data object OnErrorDialogCustomerCare : ScanningEvent()

    data object OnErrorDialogClose : ScanningEvent()

    data class OnConfirm(val machineName: String, val machineType: String) : ScanningEvent()

    data class OnScanningCompleted(val machineName: String, val machineType: String) :
        ScanningEvent()

    data object OnScanningMoreThanOne : ScanningEvent()

    data object OnScan : ScanningEvent()

    data object OnExitPairingDialogExit : ScanningEvent()

    data object OnExitPairingDialogCancel : ScanningEvent()

    data object OnTrackScanningScreenEvent : ScanningEvent()

    data object OnTrackSomethingWentWrongScreenEvent : ScanningEvent()

    data object OnTrackNoMachinesScreenEvent : ScanningEvent()

    data object OnTrackManyMachinesScreenEvent : ScanningEvent()

    data object OnTrackOnboardingScanningFunnelEvent : ScanningEvent()

    data object OnTrackManyMachinesFunnelEvent : ScanningEvent()

    data object OnTrackExitDialogEvent : ScanningEvent()
}

/*
 * Lists, as a sealed hierarchy, the events an add-machine screen can raise, so a when over them
 * can be exhaustive. Most cases are payload-free objects, while two carry a Context.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine

import android.content.Context

sealed class AddMachineEvent {
    /**
     * Unlike the data objects, each instance carries its own Context, and equality compares that
     * Context.
     */
    data class OnClickRegisterMachineOnline(val context: Context) : AddMachineEvent()

    data object OnBluetoothOff : AddMachineEvent()

    data object OnBluetoothOn : AddMachineEvent()

    data object OnPermissionsMissing : AddMachineEvent()

    data object OnScanMachine : AddMachineEvent()

    data object OnBarista : AddMachineEvent()

    data object OnVertuoMachine : AddMachineEvent()

    data object OnVMiniMachine : AddMachineEvent()

    data object OnBack : AddMachineEvent()

    data object OnCameraAccessDialogCancel : AddMachineEvent()

    data class OnCameraAccessDialogSettings(val context: Context) : AddMachineEvent()

    data object OnCameraPermissionRejected : AddMachineEvent()

    data object OnTrackScreenEvent : AddMachineEvent()

    data object OnTrackOnboardingFunnelEvent : AddMachineEvent()
}

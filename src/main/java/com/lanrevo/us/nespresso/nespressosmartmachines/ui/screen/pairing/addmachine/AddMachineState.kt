package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine

/**
 * The machine families the user can add, whether the data privacy screen comes first, and the
 * dialog shown when the camera (for the QR code) is refused.
 */
data class AddMachineState(
    val machineCards: List<MachineCard> = emptyList(),
    val showDataPrivacyScreen: Boolean = false,
    val showCameraAccessDialog: Boolean = false,
)

/*
 * Declares five error kinds as bare constants that carry no text or data of their own.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

/**
 * Errors that interrupt a machine care option and open an error dialog.
 */
enum class MachineError {
    MACHINE_HEAD_UNLOCKED,
    CAPSULE_DETECTED,
    NO_INTERNET_CONNECTION,
    SOMETHING_WENT_WRONG,
    MACHINE_NOT_CONNECTED
}

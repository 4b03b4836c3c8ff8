/*
 * A single-constant enum: NONE is the only value it declares.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

/**
 * The failure a machine care option ended with; NONE while there is none.
 */
enum class MachineFailureType {
    NONE
}

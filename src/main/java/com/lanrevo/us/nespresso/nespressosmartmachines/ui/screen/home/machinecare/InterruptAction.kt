/*
 * Holds only RESUME and RESTART_PROCESS, which share names with FailureAction entries but are a
 * separate type.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

enum class InterruptAction {
    RESUME,
    RESTART_PROCESS
}

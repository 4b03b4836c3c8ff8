/*
 * Values for Failure.failureTrackingType, which defaults to NO_CONNECTION.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

enum class FailureTracking {
    NO_CONNECTION,
    SOMETHING_WRONG,
    PROCESS_ABORTED,
    PROCESS_INTERRUPTED
}

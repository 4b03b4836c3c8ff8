/*
 * Tracking category of a Failure; NO_CONNECTION is its default.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

enum class FailureTracking {
    NO_CONNECTION,
    SOMETHING_WRONG
}

/*
 * Kinds of Failure. NONE is the default; capsule read timeouts use
 * MACHINE_NOT_READY_COFFEE_LIST_READ_CAPSULE.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

enum class FailureType {
    NONE,
    MACHINE_NOT_READY,
    MACHINE_NOT_READY_COFFEE_LIST,
    MACHINE_NOT_READY_COFFEE_LIST_READ_CAPSULE,
    MACHINE_NOT_READY_NEWS,
    CONNECTION_LOST,
    GENERIC
}

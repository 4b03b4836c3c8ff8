/*
 * Four machine connection states that carry no extra data.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class MachineConnectivity {
    CONNECTED,
    STAND_BY,
    NOT_CONNECTED,
    NOT_PAIRED
}

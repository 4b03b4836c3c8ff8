/*
 * Receives a notification string from a machine it was registered with.
 */
package com.lanrevo.mse.iot.coord.machine.delegates

import com.lanrevo.mse.iot.coord.machine.Machine

interface NotificationDelegate {
    fun machineSentNotfication(machine: Machine, notification: String)
}

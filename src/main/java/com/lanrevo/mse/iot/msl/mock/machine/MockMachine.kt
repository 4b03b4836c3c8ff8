/*
 * Extends Machine with an rssi value that is held as a string.
 */
package com.lanrevo.mse.iot.msl.mock.machine

import com.lanrevo.mse.iot.coord.machine.Machine

interface MockMachine : Machine {

    val rssi: String

}

/*
 * Implements SensorService by returning CYFMonitor's sensor data exactly as the SDK gives it.
 */
package com.lanrevo.nespresso.idp.service.sensor

import com.lormeto.cyfsecurity.CYFMonitor

internal class SensorServiceImpl : SensorService {

    override fun getSensorData(): String? {
        return CYFMonitor.getSensorData()
    }
}

/*
 * Hides where sensor data comes from; the result may be null.
 */
package com.lanrevo.nespresso.idp.service.sensor

interface SensorService {
    fun getSensorData(): String?
}

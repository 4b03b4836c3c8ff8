/*
 * Receives the SDK initialization outcome; failure reasons arrive non-null, possibly empty.
 */
package com.lanrevo.nespresso.idp.service.sensor

interface SensorInitializationListener {
    fun onFailed(reason: String)
    fun onSucceeded()
}

/*
 * Wraps the CYFMonitor SDK: configure starts it with the application and a base URL, and
 * setOnInitializedCallback forwards the SDK's success or failure to a
 * SensorInitializationListener.
 */
package com.lanrevo.nespresso.idp.service.sensor

import android.app.Application

import com.lormeto.cyfsecurity.CYFMonitor

internal object Sensor {

    fun configure(app: Application, baseUrl: String) {
        CYFMonitor
            .initializeSDK(
                app,
                baseUrl
            )
    }

    fun setOnInitializedCallback(listener: SensorInitializationListener) {
        CYFMonitor.setSDKInitCallBack(object : CYFMonitor.CYFSDKInitCallback {
            override fun onSDKInitFailure(reason: String?) {
                // A null failure reason reaches the listener as an empty string.
                listener.onFailed(reason ?: "")
            }

            override fun onSDKInitSuccess() {
                listener.onSucceeded()
            }
        })
    }
}

/*
 * Settings a host supplies to the IDP module. The device fields default from android.os.Build, and
 * the progressive-profiling flag defaults to false.
 */
package com.lanrevo.nespresso.idp.util

import android.os.Build

interface IdpConfiguration {
    val baseUrl: String
    val baseUrlNcs: String
    val appNameAndVersion: String
    val country: String
    val language: String
    val channel: IdpChannel
    val frontEnd: FrontEnd
    val deviceName: String
        get() = Build.MODEL ?: ""
    val manufacturer: String
        get() = Build.MANUFACTURER ?: " "
    val deviceVersion: String
        get() = "Android/${Build.VERSION.RELEASE};"
    val loggingEnabled: Boolean
    val isDefaultToPersInfoOnlyInProgrProfiling: Boolean
        get() = false
}

/*
 * Declares client settings: implementers must supply country, language, channel, appNameAndVersion
 * and baseUrl. The other members default to fixed front-end values, logging off, and device
 * details read from android.os.Build.
 */
package com.lanrevo.nespresso.util

import android.os.Build

interface EcapiConfiguration {
    val country: String
    val language: String
    val channel: EcapiChannel
    val frontEnd: FrontEnd
        get() = FrontEnd.ANDROID_APP
    val frontEndV2: FrontEnd
        get() = FrontEnd.ANDROID_APP_V2
    val appNameAndVersion: String
    val loggingEnabled: Boolean
        get() = false
    val baseUrl: String
    val manufacturer: String
        get() = Build.MANUFACTURER ?: ""
    val deviceName: String
        get() = Build.MODEL ?: ""
    val deviceVersion: String
        get() = "Android/${Build.VERSION.RELEASE};"
}

/*
 * Reads the default locale on each call, so a locale change shows up at once.
 */
package com.lanrevo.nespresso.coreos.device

import java.util.Locale

/**
 * The language and region the device is set to, e.g. "en" and "US".
 */
object DeviceInfo {
    fun getCurrentDeviceLanguage(): String = Locale.getDefault().language

    fun getCurrentDeviceRegion(): String = Locale.getDefault().country
}

package com.brirerex.vmini.machine.machine.models

import com.brirerex.vmini.sdk.models.WifiScanSSIDSelected
import com.brirerex.vmini.sdk.models.WifiSettingsSetup

/**
 * Wi-Fi settings to write: the network (its index in the last scan, name and security), the key,
 * and DHCP or a static IP set-up (ipConfig is read only for STATIC_CONNECTION).
 */
data class WiFiSettings(
    val index: Int,
    val name: String,
    val passPhrase: String,
    val wifiSecurity: WifiScanSSIDSelected.SecurityTypeEnum,
    val configurationType: WifiSettingsSetup.WifiConfigurationTypeEnum,
    val ipConfig: IPConfiguration? = null,
)

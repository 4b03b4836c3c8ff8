package com.brirerex.vertuonext.machine.machine.models

import com.brirerex.vertuonext.sdk.models.CWifiSetup

/**
 * Wi-Fi settings to write: the network (its index in the last scan, name and security), the pass
 * phrase, and DHCP or a static IP set-up.
 */
data class WiFiSettings(
    val index: Int,
    val name: String,
    val passPhrase: String,
    val wifiSecurity: CWifiSetup.WifiSecurityTypeEnum,
    val configurationType: CWifiSetup.WifiConfigurationTypeEnum,
    val ipConfig: IPConfiguration = IPConfiguration("", "", "", "", ""),
)

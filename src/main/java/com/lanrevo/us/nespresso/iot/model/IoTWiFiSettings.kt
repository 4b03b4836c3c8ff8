package com.lanrevo.us.nespresso.iot.model

/**
 * Wi-Fi settings to write to a machine: the network (its connection index from the scan, name and
 * security), the pass phrase, and DHCP or a static set-up (ipConfiguration is read for Static).
 */
data class IoTWiFiSettings(
    val index: Int,
    val ssid: String,
    val passPhrase: String,
    val security: IoTWiFiSecurity,
    val configurationType: IoTConfigurationType = IoTConfigurationType.DHCP,
    val ipConfiguration: IoTIPConfiguration? = null
)

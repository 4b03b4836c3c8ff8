package com.lanrevo.us.nespresso.iot.model

/**
 * The Wi-Fi network a machine is set up for and its connection state. The no-argument value (all
 * null) stands for "nothing known yet"; errorMessage carries a failure of the status listener.
 */
data class IoTWiFiDetails(
    val ssid: String? = null,
    val wiFiStatus: WiFiStatus? = null,
    val iPConfiguration: IoTIPConfiguration? = null,
    val bssid: String? = null,
    val exception: Throwable? = null,
    val errorMessage: String? = null
)

package com.lanrevo.us.nespresso.iot.model

/**
 * A network the machine sees: its security, name, signal strength, the index the machine gave it
 * (used to select it in IoTWiFiSettings) and its BSSID bytes (empty for VMini).
 */
data class IoTWifiScanResult(
    val securityType: WifiSecurityType,
    val ssid: String,
    val signalStrength: Short,
    val connectionIndex: Short,
    val bssid: ByteArray
)

/*
 * Holds the security of a scan result in IoTWifiScanResult.securityType; unlike IoTWiFiSecurity,
 * it has SCAN_END and UNKNOWN instead of None.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * Security of a scanned network; SCAN_END marks the end of a machine's scan list.
 */
enum class WifiSecurityType {
    UNKNOWN,
    SCAN_END,
    OPEN,
    WEP,
    WPA,
    WPA2,
    WPA2_ENTERPRISE,
    WPA3_PSK,
    WPA2_WPA3_PSK
}

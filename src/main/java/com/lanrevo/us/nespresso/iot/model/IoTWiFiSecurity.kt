/*
 * Holds the security options for writing Wi-Fi settings; both mappers switch over every value,
 * None included.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * The Wi-Fi protocols a user can pick for a network (None when not known), in the order the
 * picker lists them.
 */
enum class IoTWiFiSecurity {
    None,
    OPEN,
    WEP,
    WPA,
    WPA2,
    WPA2_ENTERPRISE,
    WPA3_PSK,
    WPA2_WPA3_PSK
}

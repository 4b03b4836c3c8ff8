/*
 * Selects DHCP or a static address; the mappers send an IP set-up only for Static.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * How a machine gets its IP address on Wi-Fi.
 */
enum class IoTConfigurationType {
    DHCP,
    Static
}

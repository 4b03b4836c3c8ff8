/*
 * Lists the Wi-Fi connection states read from IoTWiFiDetails.wiFiStatus. Besides connection
 * progress, it covers failures such as WRONG_PASSWORD and three OTA update phases, each with a
 * _FAILED value.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * A machine's Wi-Fi connection state, shared by the families (see the WiFiDetails mappers).
 */
enum class WiFiStatus {
    UNKNOWN,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
    IOT_ONBOARDING_ONGOING,
    CONNECTION_FAILED,
    MQTT_INIT_ERROR,
    SERVER_UNREACHABLE,
    OTA_COMBO_FW,
    OTA_COMBO_FW_FAILED,
    OTA_MAIN_FW,
    OTA_MAIN_FW_FAILED,
    OTA_RECIPE_DB,
    OTA_RECIPE_DB_FAILED,
    NO_INTERNET,
    NOT_CONFIGURED,
    MQTT_MARKET_NOT_SET,
    WRONG_PASSWORD
}

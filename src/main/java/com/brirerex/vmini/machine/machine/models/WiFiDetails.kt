/*
 * Converts the SDK's WifiCurrentSetting into text fields. Each address goes through
 * Utils.convertIPArrayToString, and the BSSID bytes are joined with ":" by Utils.getArrayAsString.
 * VMiniMachine builds it both for getWiFiSettings and for pushed Wi-Fi changes, so both paths give
 * the same shape.
 */
package com.brirerex.vmini.machine.machine.models

import com.brirerex.vmini.sdk.Utils
import com.brirerex.vmini.sdk.models.WifiCurrentSetting

/**
 * The machine's current Wi-Fi network, its connection state and IP set-up.
 */
data class WiFiDetails(
    val name: String,
    val wifiStatus: WifiCurrentSetting.WifiStatusEnum,
    val ipConfig: IPConfiguration,
    val bssid: String,
) {
    companion object {
        fun from(setting: WifiCurrentSetting) = WiFiDetails(
            name = setting.sSID,
            wifiStatus = setting.wifi,
            ipConfig = IPConfiguration(
                ipAddress = Utils.convertIPArrayToString(setting.iPV4Address),
                subnetMask = Utils.convertIPArrayToString(setting.subnetMask),
                gateway = Utils.convertIPArrayToString(setting.gateway),
                primaryDns = Utils.convertIPArrayToString(setting.dNS1),
                secondaryDns = Utils.convertIPArrayToString(setting.dNS2),
            ),
            bssid = Utils.getArrayAsString(setting.bSSID, ":", true),
        )
    }
}

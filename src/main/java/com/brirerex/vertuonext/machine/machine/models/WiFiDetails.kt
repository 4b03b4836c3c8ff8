/*
 * Maps the SDK's WifiCurrentSetup, which holds raw byte arrays, into a model whose addresses are
 * text.
 */
package com.brirerex.vertuonext.machine.machine.models

import com.brirerex.vertuonext.sdk.Utils
import com.brirerex.vertuonext.sdk.models.WifiCurrentSetup

/**
 * The machine's current Wi-Fi network, its connection state and IP set-up.
 */
data class WiFiDetails(
    val name: String,
    val wifiStatus: WifiCurrentSetup.WifiStatusEnum,
    val ipConfig: IPConfiguration,
    val bssid: String,
) {
    /**
     * Each 4-byte address becomes a string through Utils.convertIPArrayToString, and
     * Utils.getArrayAsString joins the BSSID bytes with colon separators.
     */
    constructor(setup: WifiCurrentSetup) : this(
        name = setup.sSID,
        wifiStatus = setup.wifiStatus,
        ipConfig = IPConfiguration(
            ipAddress = Utils.convertIPArrayToString(setup.ipV4Address),
            subnetMask = Utils.convertIPArrayToString(setup.subnetMask),
            gateway = Utils.convertIPArrayToString(setup.gateway),
            primaryDns = Utils.convertIPArrayToString(setup.dNS1),
            secondaryDns = Utils.convertIPArrayToString(setup.dNS2),
        ),
        bssid = Utils.getArrayAsString(setup.bSSID, ":", true),
    )
}

/*
 * Holds a Wi-Fi setup: a network name, a status code mapped to WifiStatusEnum, an additional info
 * value and fixed-size address arrays. The constructor only sets empty defaults. The fields are
 * public for other code to fill. toString formats every address array through
 * Utils.convertIPArrayToString.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.Utils;

import java.util.HashMap;
import java.util.Map;

public class WifiCurrentSetup {

    /**
     * Wi-Fi status codes. Unlisted codes such as 3 to 7, 12 to 15 and 19 resolve to UNKNOWN
     * through valueOf, and 255 is UNKNOWN's own code.
     */
    public enum WifiStatusEnum {
        UNKNOWN(255),
        NOT_CONNECTED(0),
        CONNECTING(1),
        CONNECTED(2),
        OTA_COMBO_FW(8),
        OTA_MAIN_FW(9),
        OTA_RECIPE_DB(10),
        IOT_ONBOARDING_ONGOING(11),

        CONNECTION_FAILED(16),
        SERVER_UNREACHABLE(17),
        NOT_CONFIGURED(18),
        MQTT_INIT_ERROR(20),
        OTA_COMBO_FW_FAILED(21),
        OTA_MAIN_FW_FAILED(22),
        OTA_RECIPE_DB_FAILED(23),
        MQTT_MARKET_NOT_SET(24),

        NO_INTERNET(25),
        WRONG_PASSWORD(26),;

        private int m_value;
        private static final Map<Integer, WifiStatusEnum> map = new HashMap<>();
        static {
            for (WifiStatusEnum userRequest : WifiStatusEnum.values()) {
                map.put(userRequest.getValue(), userRequest);
            }
        }
        public int getValue() {
            return m_value;
        }
        /**
         * Looks the code up in the map built by the static block and never returns null. For
         * example, valueOf(26) gives WRONG_PASSWORD and valueOf(19) gives UNKNOWN.
         */
        public static WifiStatusEnum valueOf(int pageType) {
            try {
                if (map.containsKey(pageType)) return map.get(pageType);
            } catch (ClassCastException e) {
                Tracer.getInstance()
                        .addLog(Tracer.TraceType.ERROR,"exception " + e.getMessage());
            }
            return UNKNOWN;
        }
        WifiStatusEnum(int pageType) {
            m_value = pageType;
        }
    }

    public String       sSID;
    public short      wifiAdditionalInfo;
    public WifiStatusEnum      wifiStatus;
    public byte[]  ipV4Address;
    public byte[]  subnetMask;
    public byte[]  gateway;
    public byte[]  dNS1;
    public byte[]  dNS2;
    public byte[]  bSSID;

    /**
     * Defaults are an empty name, status UNKNOWN and zero-filled arrays: four bytes for each IPv4
     * field and six for bSSID. This way toString gets non-null arrays right after construction.
     */
    public WifiCurrentSetup() {
        sSID = "";
        wifiAdditionalInfo = 0;
        wifiStatus = WifiStatusEnum.UNKNOWN;
        ipV4Address = new byte[4];
        subnetMask = new byte[4];
        gateway = new byte[4];
        dNS1 = new byte[4];
        dNS2 = new byte[4];
        bSSID = new byte[6];
    }

    @Override
    public String toString() {
        String value ="";

        value += "sSID = "+this.sSID+" ,";
        value += "wifiAdditionalInfo = "+this.wifiAdditionalInfo+" ,";
        value += "wifiStatus = "+this.wifiStatus+" ,";
        value += "ipV4Address = "+Utils.convertIPArrayToString(ipV4Address)+" ,";
        value += "subnetMask = "+Utils.convertIPArrayToString(subnetMask)+" ,";
        value += "gateway = "+Utils.convertIPArrayToString(gateway)+" ,";
        value += "dNS1 = "+ Utils.convertIPArrayToString(dNS1)+" ,";
        value += "dNS2 = "+ Utils.convertIPArrayToString(dNS2)+" ,";
        // bSSID goes through the same formatter as the four-byte IPv4 fields, even though it holds
        // six bytes.
        value += "bSSID = "+ Utils.convertIPArrayToString(bSSID)+" ,";

        // Removes the trailing " ," that the last field leaves behind.
        value = value.substring(0, value.length() - 2);

        return value;
    }
}

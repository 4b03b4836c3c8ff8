/*
 * Represents one Wi-Fi scan entry: security type, SSID, signal strength, connection index and a
 * six-byte BSSID. equals and hashCode both use all five fields and compare the BSSID by content,
 * so two entries with equal values collapse into one in a hash set. The nested security enum has a
 * SCAN_END constant at 255, which is separate from UNKNOWN at 240.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CWifiScanResult {
    public WifiSecurityTypeEnum securityType;
    public String sSID;
    public short signalStrength;
    public short connectionIndex;
    public byte[] bSSID;

  public CWifiScanResult() {
      securityType = WifiSecurityTypeEnum.UNKNOWN;
      sSID = "";
      signalStrength = 0;
      connectionIndex = 0;
      bSSID = new byte[6];
  }

    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (this == object)
        {
            return true;
        }
        if (object != null && getClass() == object.getClass())
        {
            CWifiScanResult otherCWifiScanResult = (CWifiScanResult) object;
            // The enum fields compare by identity, and the SSIDs compare through Objects.equals,
            // so two null SSIDs match. The BSSID arrays are compared byte by byte, so separate
            // copies of the same address are equal.
            if ((this.securityType == otherCWifiScanResult.securityType) && Objects.equals(this.sSID, otherCWifiScanResult.sSID) && (this.signalStrength == otherCWifiScanResult.signalStrength) && (this.connectionIndex == otherCWifiScanResult.connectionIndex) && (Arrays.equals(this.bSSID, otherCWifiScanResult.bSSID)))
            {
                sameSame = true;
            }
        }

        return sameSame;
    }

    @Override public int hashCode()
    {
        int hashCode;

        // Uses the same fields as equals: Objects.hash covers the four scalar fields and
        // Arrays.hashCode covers the BSSID content. Objects that are equal therefore always
        // produce equal hash codes.
        hashCode = Objects.hash(this.securityType, this.sSID, this.signalStrength, this.connectionIndex) * 31 + Arrays.hashCode(this.bSSID);

        return hashCode;
    }

    @Override
    public String toString() {
        String result;

        result = "securityType = " + securityType + " ,";
        result += "sSID = " + sSID + " ,";
        result += "signalStrength = " + signalStrength + " ,";
        result += "connectionIndex = " + connectionIndex + " ,";
        result += "bSSID = " + bSSID + " ,";
        return result.substring(0, result.length() - 2);
    }

    /**
     * Codes 0 to 3 and 5 to 7 name security modes, and code 4 has no constant. This type is
     * distinct from CWifiSetup.WifiSecurityTypeEnum.
     */
    public enum WifiSecurityTypeEnum {
        UNKNOWN(240),
        SCAN_END(255),
        OPEN(0),
        WEP(1),
        WPA(2),
        WPA2(3),
        WPA2_ENTERPRISE(5),
        WPA3_PSK(6),
        WPA2_WPA3_PSK(7);

        private int m_value;
        WifiSecurityTypeEnum(int value) { m_value = value; }
        public int getValue() { return m_value; }
        private static final Map<Integer, WifiSecurityTypeEnum> MAP_BY_VALUE = new HashMap<>();
        static {
            for (WifiSecurityTypeEnum wste : WifiSecurityTypeEnum.values()) {
                MAP_BY_VALUE.put(wste.getValue(), wste);
            }
        }
        /**
         * A code with no constant gives UNKNOWN.
         */
        public static WifiSecurityTypeEnum valueOf(int value) {
            try {
                WifiSecurityTypeEnum type = MAP_BY_VALUE.get(value);
                return type != null ? type : UNKNOWN;
            }
            catch(ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }
    }
}

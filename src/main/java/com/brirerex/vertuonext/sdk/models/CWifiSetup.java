/*
 * Describes a Wi-Fi configuration: addressing mode, SSID, security type and key, IPv4 address,
 * subnet mask, gateway, two DNS servers and a connection index. An instance can be built empty,
 * from explicit values, or from a WiFiSettings object. From WiFiSettings, the type codes are
 * carried over by numeric value and the address strings are turned into bytes by
 * Utils.parseIPString. toString turns the address arrays back into text through
 * Utils.convertIPArrayToString.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.machine.machine.models.WiFiSettings;
import com.brirerex.vertuonext.sdk.Utils;

import java.util.HashMap;
import java.util.Map;

public class CWifiSetup {
    public WifiConfigurationTypeEnum setupType;
    public String sSID;
    public WifiSecurityTypeEnum securityType;
    public String securityKey;
    public byte[] ipV4Address;
    public byte[] subnetMask;
    public byte[] gateway;
    public byte[] dNS1;
    public byte[] dNS2;
    public short connectionIndex;

  /**
   * The default instance has UNKNOWN types, empty strings and one zeroed four-byte array for each
   * address field.
   */
  public CWifiSetup() {
      setupType = WifiConfigurationTypeEnum.UNKNOWN;
      sSID = "";
      securityType = WifiSecurityTypeEnum.UNKNOWN;
      securityKey = "";
      ipV4Address = new byte[4];
      subnetMask = new byte[4];
      gateway = new byte[4];
      dNS1 = new byte[4];
      dNS2 = new byte[4];
      connectionIndex = 0;
  }

  /**
   * Stores every argument as given. The arrays are kept by reference, so later changes the caller
   * makes to them show up in this object.
   */
  public CWifiSetup(WifiConfigurationTypeEnum wifiConfigurationType, String newSSID,
                    WifiSecurityTypeEnum newSecurityType,
                    String newSecurityKey,
                    byte[] newIPV4Address,
                    byte[] newSubnetMask,
                    byte[] newGateway,
                    byte[] newDNS1,
                    byte[] newDNS2,
                    short newConnectionIndex) {
      securityType = WifiSecurityTypeEnum.UNKNOWN;

      setupType = wifiConfigurationType;
      sSID = newSSID;
      securityType = newSecurityType;
      securityKey = newSecurityKey;
      ipV4Address = newIPV4Address;
      subnetMask = newSubnetMask;
      gateway = newGateway;
      dNS1 = newDNS1;
      dNS2 = newDNS2;
      connectionIndex = newConnectionIndex;
  }

    public CWifiSetup(WiFiSettings wiFiSettings) {
        // These defaults are set first, and each one is then reassigned from wiFiSettings below.
        securityType = WifiSecurityTypeEnum.UNKNOWN;
        this.securityKey = "";
        this.ipV4Address = new byte[4];
        this.subnetMask = new byte[4];
        this.gateway = new byte[4];
        this.dNS1 = new byte[4];
        this.dNS2 = new byte[4];
        this.connectionIndex = 0;

        // The settings' configuration type is carried over by its getValue code and looked up in
        // this class's enum, so code 1 becomes STATIC_CONNECTION.
        setupType = WifiConfigurationTypeEnum.valueOf(wiFiSettings.getConfigurationType().getValue());

        sSID = wiFiSettings.getName();

        // The security code is looked up in this class's WifiSecurityTypeEnum, not the scan-result
        // one. Here 255 means UNKNOWN and 5 means WPA_ENTERPRISE.
        securityType = WifiSecurityTypeEnum.valueOf(wiFiSettings.getWifiSecurity().getValue());

        securityKey = wiFiSettings.getPassPhrase();

        // Each address string from the settings' IP configuration is parsed by
        // Utils.parseIPString, and its results replace the four-byte arrays allocated above.
        ipV4Address = Utils.parseIPString(wiFiSettings.getIpConfig().getIpAddress());
        subnetMask = Utils.parseIPString(wiFiSettings.getIpConfig().getSubnetMask());
        gateway = Utils.parseIPString(wiFiSettings.getIpConfig().getGateway());
        dNS1 = Utils.parseIPString(wiFiSettings.getIpConfig().getPrimaryDns());
        dNS2 = Utils.parseIPString(wiFiSettings.getIpConfig().getSecondaryDns());

        // Cast to short, so the index must fit in a short's range to arrive unchanged.
        connectionIndex = (short)wiFiSettings.getIndex();
    }

    @Override
    public String toString() {
        String result;

        result = "setupType = " + setupType + " ,";
        result += "sSID = " + sSID + " ,";
        result += "securityType = " + securityType + " ,";
        result += "securityKey = " + securityKey + " ,";
        // The address arrays go through Utils.convertIPArrayToString so they print as addresses
        // rather than as array identities.
        result += "ipV4Address = " + Utils.convertIPArrayToString(ipV4Address) + " ,";
        result += "subnetMask = " + Utils.convertIPArrayToString(subnetMask) + " ,";
        result += "gateway = " + Utils.convertIPArrayToString(gateway) + " ,";
        result += "dNS1 = " + Utils.convertIPArrayToString(dNS1) + " ,";
        result += "dNS2 = " + Utils.convertIPArrayToString(dNS2) + " ,";
        result += "connectionIndex = " + connectionIndex + " ,";
        return result.substring(0, result.length() - 2);
    }

    /**
     * DHCP is code 0, STATIC_CONNECTION is code 1 and UNKNOWN is code 255.
     */
    public enum WifiConfigurationTypeEnum {
        UNKNOWN(255),
        DHCP(0),
        STATIC_CONNECTION(1);

        private int m_value;
        WifiConfigurationTypeEnum(int value) { m_value = value; }
        public int getValue() { return m_value; }
        private static final Map<Integer, WifiConfigurationTypeEnum> MAP_BY_VALUE = new HashMap<>();
        static {
            for (WifiConfigurationTypeEnum wcte : WifiConfigurationTypeEnum.values()) {
                MAP_BY_VALUE.put(wcte.getValue(), wcte);
            }
        }
        public static WifiConfigurationTypeEnum valueOf(int value) {
            try {
                return MAP_BY_VALUE.get(value);
            }
            catch(ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }
    }

    /**
     * This type is separate from CWifiScanResult.WifiSecurityTypeEnum. UNKNOWN is 255 here but 240
     * there, and code 5 is WPA_ENTERPRISE here but WPA2_ENTERPRISE there. A scan value converted
     * by code therefore lands on different names: for example, SCAN_END (255) becomes UNKNOWN
     * here.
     */
    public enum WifiSecurityTypeEnum {
        UNKNOWN(255),
        OPEN(0),
        WEP(1),
        WPA(2),
        WPA2(3),
        WPA_ENTERPRISE(5),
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
         * Looks the code up in this enum's own map. For example, 3 gives WPA2.
         */
        public static WifiSecurityTypeEnum valueOf(int value) {
            try {
                return MAP_BY_VALUE.get(value);
            }
            catch(ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }
    }
}

/*
 * A plain mutable holder, filled field by field as VMiniMachine.setWiFiSettings does before
 * handing it to the device. The defaults describe a DHCP set-up with index 0, an empty SSID and
 * key, and UNKNOWN security. VMiniMachine writes the address arrays only for STATIC_CONNECTION.
 */
package com.brirerex.vmini.sdk.models;

/**
 * Wi-Fi settings written to the machine: the network chosen by its index in the scan list, its
 * key and security type, and either DHCP or a static IPv4 set-up (4-byte addresses).
 */
public class WifiSettingsSetup
{
    public enum WifiConfigurationTypeEnum
    {
        /**
         * getValue gives the numeric code: 0 for DHCP, 1 for a static set-up.
         */
        DHCP(0x00),
        STATIC_CONNECTION(0x01);

        private final int m_value;

        WifiConfigurationTypeEnum(final int value)
        {
            this.m_value = value;
        }

        public int getValue()
        {
            return m_value;
        }
    }

    public short connectionIndex = 0;
    public byte[] dNS1 = new byte[4];
    public byte[] dNS2 = new byte[4];
    public byte[] gateway = new byte[4];
    public byte[] subnetMask = new byte[4];
    public byte[] iPV4Address = new byte[4];
    public String securityKey = "";
    public WifiScanSSIDSelected.SecurityTypeEnum securityType = WifiScanSSIDSelected.SecurityTypeEnum.UNKNOWN;
    public String sSID = "";
    public WifiConfigurationTypeEnum configType = WifiConfigurationTypeEnum.DHCP;
}

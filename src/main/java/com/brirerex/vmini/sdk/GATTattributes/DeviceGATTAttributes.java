package com.brirerex.vmini.sdk.GATTattributes;

import java.util.UUID;

/**
 * This class includes Service Characteristics UUIDs
 */
public class DeviceGATTAttributes {

    /**
     * Count of characteristic UUIDs declared below (service UUIDs excluded); keep it in step when
     * one is added or removed.
     */
    public static final int NUM_CHARACTERISTICS = 24;

    // Service «Machine Control Point»
    public static final String MACHINE_CONTROL_POINT_SERVICE        = "E0F00100-5C88-455F-98BA-CFE7DB1A7D1D"; // Service
    /**
     * Characteristics of a custom service share its base UUID and differ only in the low digits of
     * the first group, the service itself ending in 00.
     */
    public static final String CHAR_REQUEST                  = "E0F00101-5C88-455F-98BA-CFE7DB1A7D1D"; // Request
    public static final String CHAR_RESPONSE                 = "E0F00102-5C88-455F-98BA-CFE7DB1A7D1D"; // Response

    // Service «Wi-Fi Configuration»
    public static final String WIFI_CONFIGURATION_SERVICE   = "E0F00200-5C88-455F-98BA-CFE7DB1A7D1D"; // Service
    public static final String CHAR_WIFISETTINGSSETUP    = "E0F00201-5C88-455F-98BA-CFE7DB1A7D1D"; // SettingsSetup
    public static final String CHAR_WIFICURRENTSETTING   = "E0F00202-5C88-455F-98BA-CFE7DB1A7D1D"; // CurrentSetting
    public static final String CHAR_WIFISCANSELECTION     = "E0F00203-5C88-455F-98BA-CFE7DB1A7D1D"; // Scan & Selection
    public static final String CHAR_WIFISCANSSIDSELECTED     = "E0F00204-5C88-455F-98BA-CFE7DB1A7D1D"; // SSID Selection
    public static final String CHAR_WIFIMACADDRESS           = "E0F00205-5C88-455F-98BA-CFE7DB1A7D1D"; // MAC address
    public static final String CHAR_WIFIIOTMARKET            = "E0F00206-5C88-455F-98BA-CFE7DB1A7D1D"; // IOT Market Info

    // Service «Firmware Update»
    public static final String FOTA_SERVICE        = "E0F00300-5C88-455F-98BA-CFE7DB1A7D1D"; // Service
    public static final String CHAR_FOTACOMMAND             = "E0F00301-5C88-455F-98BA-CFE7DB1A7D1D"; // FOTA command
    public static final String CHAR_FOTASTATUS             = "E0F00302-5C88-455F-98BA-CFE7DB1A7D1D"; // FOTA status

    // Service «Shadow Service»
    public static final String SHADOW_SERVICE            = "E0F00500-5C88-455F-98BA-CFE7DB1A7D1D";  // Service
    public static final String CHAR_SHADOWHEADER         = "E0F00501-5C88-455F-98BA-CFE7DB1A7D1D"; // Shadow Header
    public static final String CHAR_SHADOWUPDATE            = "E0F00502-5C88-455F-98BA-CFE7DB1A7D1D";      // Shadow Update

    // Service «Basic Service»
    public static final String BASIC_SERVICE            = "96600100-526E-4676-A11A-AF1EB848165B";  // Service
    public static final String CHAR_PROFILE_VERSION     = "96600101-526E-4676-A11A-AF1EB848165B";  // Profile Version
    public static final String CHAR_SERIAL_NUMBER       = "96600102-526E-4676-A11A-AF1EB848165B";  // Serial Number
    public static final String CHAR_PAIRING_STATUS      = "96600103-526E-4676-A11A-AF1EB848165B";  // Pairing Status
    public static final String CHAR_ASSET_VERSIONS      = "96600104-526E-4676-A11A-AF1EB848165B";  // Asset Versions
    public static final String CHAR_MACHINETOKEN        = "96600105-526E-4676-A11A-AF1EB848165B";  // Machine Token

    // Service «Device Information»
    public static final String DEVICE_INFO              = "0000180A-0000-1000-8000-00805F9B34FB"; // Service
    public static final String CHAR_MANUFACTURER_NAME   = "00002A29-0000-1000-8000-00805F9B34FB"; // Manufacturer Name String
    public static final String CHAR_MODEL_NUMBER        = "00002A24-0000-1000-8000-00805F9B34FB"; // Model Number String
    public static final String CHAR_SOFTWARE_REVISION   = "00002A28-0000-1000-8000-00805F9B34FB"; // Software Revision String
    public static final String CHAR_FIRMWARE_REVISION   = "00002A26-0000-1000-8000-00805F9B34FB"; // Firmware Revision String

    /**
     * Use to filter devices while scanning, on the basic service UUID of the machine
     * @return array of uuids to filter
     */
    public static UUID[] getDeviceUUIDFilters(){
        // Only the basic service is used as a scan filter, so devices are matched on that one
        // UUID; adding more entries narrows or widens the filter depending on how the scanner
        // combines them.
        UUID[] result = new UUID[1];
        // Basic service
        result[0] = UUID.fromString(BASIC_SERVICE);
        return result;
    }
}

/*
 * Collects the string UUIDs of the machine's GATT services and characteristics in one place, so
 * that each characteristic helper names its parent service and characteristic from these
 * constants. The only derived value is the scan filter: getDeviceUUIDFilters turns BASIC_SERVICE
 * into a one-element UUID array, which BaristaScanner passes to the scan service each time it
 * starts or restarts a scan.
 */
package com.brirerex.barista.sdk.GATTattributes;

import java.util.UUID;

/**
 * Device profile Attributes
 ********************************************************************************/
public class DeviceGATTAttributes {

    /** Services */
    public static final String MACHINE_SERVICE = "65241920-0253-11E7-93AE-92361F002671";
    /**
     * Characteristic helpers pass these strings straight to their base class, so the service a
     * helper is registered under is whichever constant it names, as CharacCommandReq and
     * CharacCommandRsp both do with MACHINE_SERVICE.
     */
    public static final String MILK_RECIPE_SERVICE = "65241990-0253-11E7-93AE-92361F002671";
    public static final String HMI_SERVICE = "652419A0-0253-11E7-93AE-92361F002671";
    public static final String ERROR_INFORMATION_SERVICE = "65241930-0253-11E7-93AE-92361F002671";

    /** Characteristics */
    public static final String CHAR_PROFILE_VERSION = "65243A11-0253-11E7-93AE-92361F002671";
    /**
     * A characteristic does not always sit under the service its name suggests: CharacCMID and
     * CharacCMIDType register CHAR_CMID and CHAR_CMID_TYPE under BASIC_SERVICE.
     */
    public static final String CHAR_MACHINE_STATUS = "65243A12-0253-11E7-93AE-92361F002671";
    public static final String CHAR_ERROR_SELECTION = "65243A13-0253-11E7-93AE-92361F002671";
    public static final String CHAR_MACHINE_INFO = "65243A21-0253-11E7-93AE-92361F002671";
    public static final String CHAR_MACHINE_SPECIFIC_PARAMS = "65243A22-0253-11E7-93AE-92361F002671";
    public static final String CHAR_ERROR_INFORMATION = "65243A23-0253-11E7-93AE-92361F002671";
    public static final String CHAR_SERIAL_NUMBER = "65243A31-0253-11E7-93AE-92361F002671";
    public static final String CHAR_CMID = "65243A41-0253-11E7-93AE-92361F002671";
    public static final String CHAR_COMMAND_REQ = "65243A42-0253-11E7-93AE-92361F002671";
    public static final String CHAR_RECIPE_COMMAND = "65243A29-0253-11E7-93AE-92361F002671";
    public static final String CHAR_RECIPE_RESPONSE = "65243A39-0253-11E7-93AE-92361F002671";
    public static final String CHAR_RECIPE_SELECTION = "65243A19-0253-11E7-93AE-92361F002671";

    public static final String CHAR_CMID_TYPE = "65243A51-0253-11E7-93AE-92361F002671";
    public static final String CHAR_COMMAND_RSP = "65243A52-0253-11E7-93AE-92361F002671";
    public static final String CHAR_RECIPE_INFORMATION = "65243A49-0253-11E7-93AE-92361F002671";
    public static final String CHAR_TX_LEVEL_CHANGE_REQUEST = "65243A61-0253-11E7-93AE-92361F002671";
    public static final String CHAR_LANGUAGE = "65243A1A-0253-11E7-93AE-92361F002671";


    /** Number of characteristics */
    public static final int NUM_CHARACTERISTICS = 17;

    /** Base Service */
    public static final String BASIC_SERVICE = "65241910-0253-11E7-93AE-92361F002671";

    /**
     * Helper function to get this machine's Service UUIDs
     */
    public static UUID[] getDeviceUUIDFilters() {
        // A new array is built on every call, so a caller may keep or change the result without
        // affecting later scans.
        return new UUID[]{UUID.fromString(BASIC_SERVICE)};
    }
}

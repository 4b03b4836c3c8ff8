/*
 * Holds the UUID strings of the machine's GATT services, each followed by the characteristics that
 * belong to it. Characteristic helper classes pass these strings to their base constructor as a
 * service and characteristic pair. getDeviceUUIDFilters turns the basic service string alone into
 * a one-element UUID array that serves as the filter list.
 */
package com.brirerex.vertuonext.sdk.GATTattributes;

import java.util.UUID;

/**
 * Every member is static, and the class holds no state beyond these constants.
 */
public class DeviceGATTAttributes {

	// Defines the expected number of different GATT characteristics
	public static final int NUM_CHARACTERISTICS = 16;

	// Device common characteristics
	public static final String BASIC_SERVICE = "06AA1910-F22A-11E3-9DAA-0002A5D5C51B";
	/**
	 * Each characteristic string below belongs to the service declared just above it; for example,
	 * CharacCMIDType pairs CHAR_CMID_TYPE with BASIC_SERVICE.
	 */
	public static final String CHAR_PROFILE_VERSION = "06AA3A11-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_SERIAL_NUMBER = "06AA3A31-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_CMID = "06AA3A41-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_CMID_TYPE = "06AA3A51-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_IOTMARKETNAME = "06AA3A79-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_TX_LEVEL_CHANGE_REQUEST = "06AA3A61-F22A-11E3-9DAA-0002A5D5C51B";

	// Machine characteristics
	public static final String MACHINE_SERVICE = "06AA1920-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_MACHINE_INFO = "06AA3A21-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_MACHINE_SPECIFIC_PARAMS = "06AA3A22-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_MACHINE_STATUS = "06AA3A12-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_COMMAND_REQ = "06AA3A42-F22A-11E3-9DAA-0002A5D5C51B";
	/**
	 * CharacCommandRsp reads this characteristic under MACHINE_SERVICE.
	 */
	public static final String CHAR_COMMAND_RSP = "06AA3A52-F22A-11E3-9DAA-0002A5D5C51B";

	// User settings characteristics
	public static final String USER_SETTINGS_SERVICE = "06AA1940-F22A-11E3-9DAA-0002A5D5C51B";
	/**
	 * CharacGeneralUserSettings reads and writes this characteristic under USER_SETTINGS_SERVICE.
	 */
	public static final String CHAR_GENERAL_USER_SETTINGS = "06AA3A44-F22A-11E3-9DAA-0002A5D5C51B";

	// Error and maintenance characteristics
	public static final String ERROR_INFORMATION_SERVICE = "06AA1930-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_ERROR_SELECTION = "06AA3A13-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_ERROR_INFORMATION = "06AA3A23-F22A-11E3-9DAA-0002A5D5C51B";

	// WiFi settings characteristics
	public static final String WIFI_CONFIGURATION_SERVICE = "06AA1990-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_WIFI_SETUP = "06AA3A19-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_WIFI_CURRENT_SETUP = "06AA3A29-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_WIFISCANSELECTION = "06AA3A39-F22A-11E3-9DAA-0002A5D5C51B";
	public static final String CHAR_WIFISCANRESULT = "06AA3A49-F22A-11E3-9DAA-0002A5D5C51B";

	/**
	 * Function used to create a list of filters with the device services
	 * 
	 * @return : The filters list
	 */
	public static UUID[] getDeviceUUIDFilters() {
		// UUID.fromString parses the string and throws IllegalArgumentException on a malformed
		// one. A new array is built on each call, so a caller that changes it does not affect the
		// next result.
		UUID[] tabServicesUuid = { UUID.fromString(BASIC_SERVICE) };
		return tabServicesUuid;
	}
}

/*
 * Reads the machine's one-byte CMID type and decodes it into a CCMIDType. The characteristic is
 * registered as readable and notifying but not writable, so there is no setValue. getValue calls
 * readFromMachine and returns whatever updateValues last stored in cmidType.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CCMIDType;

/**
 * CMID type characteristic
 * 
 */
public class CharacCMIDType extends AbstractCharacteristicHelper {

	public static String	CHARACTERISTIC_UUID	= DeviceGATTAttributes.CHAR_CMID_TYPE;
	public static String	SERVICE_UUID		= DeviceGATTAttributes.BASIC_SERVICE;

	/**
	 * Stays null until updateValues first gets a non-empty value.
	 */
	public CCMIDType		cmidType			= null;

	/**
	 * Constructor
	 * 
	 */
	public CharacCMIDType() {
		super(SERVICE_UUID, CHARACTERISTIC_UUID, true /* readRequest */, true /* notifying */, false /* writeRequest */);
	}

	/**
	 * Reads the CMID type characteristic.
	 * 
	 * @return The CMID type, look at {@link CCMIDType}
	 */
	public CCMIDType getValue() {

		// The outcome of readFromMachine is not checked, so the returned value may be null or one
		// decoded earlier.
		readFromMachine();
		return cmidType;
	}

	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}

	@Override
	public void updateValues() {

		if (m_gattCharacteristic == null) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues(): try to use a null characteristic");
			return;
		}

		byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);

		if (characteristicValues == null) {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues(): value received is null");
			return;
		}

		// Expected length is 1 byte
		if (characteristicValues.length > 0) {

			try {
				cmidType = new CCMIDType();
				// Byte 0 is read unsigned, so 0xFF gives 255 rather than -1 before valueOf maps
				// it. An exception here leaves cmidType as the new object with no type set.
				cmidType.cMIDType = CCMIDType.CMIDTypeEnum.valueOf(ByteBufferManager.getByteUnsigned(characteristicValues, 0));

				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacCMIDType.updateValues() : value updated");

			} catch (java.lang.Exception e) {

				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues() : exception " + e.getMessage());
			}

			// Set even when decoding threw, so any non-empty value counts as a response.
			m_readResponseReceived = true;

		} else {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues() : Received a GATT characteristic with bad len");
		}
	}
}

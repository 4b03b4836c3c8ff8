/*
 * Reads, writes and receives notifications of the machine's general user settings as a 4-byte
 * value: bytes 0 and 1 hold machineAPOTime, byte 2 waterHardness and byte 3 activeTime2StandBy.
 * setValue encodes a CGeneralUserSettings into that layout and writes it, and updateValues decodes
 * the same offsets back. Both store into the shared generalUserSettings field that getValue
 * returns. getValue reads from the machine only while m_lastReadUpdate is 0.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CGeneralUserSettings;

/**
 * General user settings characteristic
 * 
 */
public class CharacGeneralUserSettings extends AbstractCharacteristicHelper {

	public static String				CHARACTERISTIC_UUID	= DeviceGATTAttributes.CHAR_GENERAL_USER_SETTINGS;
	public static String				SERVICE_UUID		= DeviceGATTAttributes.USER_SETTINGS_SERVICE;

	public CGeneralUserSettings			generalUserSettings	= null;

	/**
	 * Constructor
	 * 
	 */
	public CharacGeneralUserSettings() {
		super(SERVICE_UUID,
				CHARACTERISTIC_UUID,
				true /* readRequest */,
				true /* notifying */,
				true /* writeRequest */);
	}

	/**
	 * Get the general user settings characteristic received from the machine.
	 * 
	 * @return The general user settings, look at {@link CGeneralUserSettings}
	 */
	public CGeneralUserSettings getValue() {

		// Later calls return the cached value, which only setValue or updateValues replace.
		if (this.m_lastReadUpdate == 0) {
			Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic GeneralUserSettings. A read from machine will be performed.");
			readFromMachine();
		}
		return generalUserSettings;
	}

	/**
	 * Writes the general user settings characteristic.
	 * 
	 * @param value : the value to be written.
	 * @return A result code associated with this request.
	 */
	public boolean setValue(CGeneralUserSettings value) {

		// The fixed size matches the layout decoded in updateValues; the offsets written below
		// must stay in step with the ones read there.
		byte[] bytes = new byte[4];

		try {
			// A null value throws NullPointerException here, which the catch logs before the
			// method returns false.
			ByteBufferManager.set2BytesUnsignedLSB(bytes, 0, value.machineAPOTime);
			ByteBufferManager.setByteUnsigned(bytes, 2, value.waterHardness);
			ByteBufferManager.setByteUnsigned(bytes, 3, value.activeTime2StandBy);

			m_gattCharacteristic.setValue(bytes);

			boolean result = writeToMachine();
			// The cache is replaced only after a successful write, so a failed write keeps the
			// previous settings.
			if (result) {
				generalUserSettings = value;
			}
			return result;

		} catch (Exception e) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacGeneralUserSettings.setValue():" + e.toString());
		}

		return false;
	}

	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}

	@Override
	public void updateValues() {

		if (m_gattCharacteristic == null) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacGeneralUserSettings.updateValues(): try to use a null characteristic");
			return;
		}

		byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);

		if (characteristicValues == null) {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacGeneralUserSettings.updateValues(): value received is null");
			return;
		}

		// Expected length is 2 + 1 + 1 = 4 bytes
		if (characteristicValues.length > 0) {

			try {
				// Assigned before parsing, so an exception partway through leaves some fields at
				// their defaults.
				generalUserSettings = new CGeneralUserSettings();

				// Only an empty value is rejected, so a value shorter than 4 bytes still reaches
				// these reads.
				generalUserSettings.machineAPOTime = ByteBufferManager.get2BytesUnsignedLSB(characteristicValues, 0);

				generalUserSettings.waterHardness = ByteBufferManager.getByteUnsigned(characteristicValues, 2);

				generalUserSettings.activeTime2StandBy = ByteBufferManager.getByteUnsigned(characteristicValues, 3);

				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacGeneralUserSettings.updateValues() : value updated");

			} catch (java.lang.Exception e) {

				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacGeneralUserSettings.updateValues() : exception " + e.getMessage());
			}

			// Set even when decoding threw.
			m_readResponseReceived = true;

		} else {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacGeneralUserSettings.updateValues() : Received a GATT characteristic with bad len");
		}
	}
}

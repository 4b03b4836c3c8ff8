package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CCMID;

/**
 * CMID characteristic
 * 
 */
public class CharacCMID extends AbstractCharacteristicHelper {

	public static String							CHARACTERISTIC_UUID	= DeviceGATTAttributes.CHAR_CMID;
	public static String							SERVICE_UUID		= DeviceGATTAttributes.BASIC_SERVICE;

	public CCMID									cmid				= null;

	/**
	 * Constructor
	 * 
	 */
	public CharacCMID() {
		super(SERVICE_UUID, CHARACTERISTIC_UUID, false /* readRequest */, false /* notifying */, true /* writeRequest */);
	}

	/**
	 * Reads the CMID characteristic from the machine.
	 * 
	 * @return CMID look at {@link CCMID}
	 */
	public CCMID getValue() {

		// This is declared without read request, so the value returned is the last one
		// successfully written, or null if none has been.
		readFromMachine();

		return cmid;
	}

	/**
	 * Writes the CMID characteristic. The write time out can be changed through
	 * {@link AbstractCharacteristicHelper#WRITE_TIMEOUT}
	 * 
	 * @param value : the CMID value to be written.
	 * @return A result code associated with this request.
	 */
	public boolean setValue(CCMID value) {

		// The buffer is fixed at 8 bytes. A cMID array with more than 8 entries makes the loop
		// throw, and the exception is logged and false returned. Shorter arrays leave the trailing
		// bytes at zero.
		byte[] bytes = new byte[8];

		try {
			for (int i = 0; i < value.cMID.length; i++) {
				ByteBufferManager.setByteSigned(bytes, i, value.cMID[i]);
			}

			m_gattCharacteristic.setValue(bytes);
			boolean result = writeToMachine();
			if (result) {
				// cmid is set here because if write fails it would be useless to store cmid since the write command has failed anyway.
				cmid = value;
			}
			return result;

		} catch (Exception e) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMID.setValue():" + e.toString());
		}

		return false;
	}

	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}

	@Override
	public void updateValues() {

		// This characteristic is write-only here, so any value arriving from the machine is logged
		// as an error and ignored.
		Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMID.updateValues() : Received a GATT characteristic with bad len");
	}
}

package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CErrorSelection;

/**
 * Error selection characteristic
 * 
 */
public class CharacErrorSelection extends AbstractCharacteristicHelper {

	public static String				CHARACTERISTIC_UUID	= DeviceGATTAttributes.CHAR_ERROR_SELECTION;
	public static String				SERVICE_UUID		= DeviceGATTAttributes.ERROR_INFORMATION_SERVICE;

	public CErrorSelection				errorSelection		= null;

	/**
	 * Constructor
	 * 
	 */
	public CharacErrorSelection() {
		super(SERVICE_UUID,
				CHARACTERISTIC_UUID,
				false /* readRequest */,
				true /* notifying */,
				true /* writeRequest */);
		
		// Change the shared read and write time outs
		WRITE_TIMEOUT = 5000;
		READ_TIMEOUT = 5000;
	}

	/**
	 * Reads the error selection characteristic from the machine.
	 * 
	 * @return The error selection, look at {@link CErrorSelection}
	 */
	public CErrorSelection getValue() {

		// This is declared without read request. Values come only from notifications or from a
		// successful write.
		readFromMachine();
		return errorSelection;
	}

	/**
	 * Writes error selection characteristic. If the write fails, the value is not set so the value cannot be wrong
	 * (different from the one on the machine).
	 * 
	 * @param value : the error selection value to be written.
	 * @return A result code associated with this request.
	 */
	public boolean setValue(CErrorSelection value) {

		// A single byte holds the selection index. Its getValue() is truncated to 8 bits by the
		// cast.
		byte[] bytes = new byte[1];

		try {

			bytes[0] = (byte) value.errorSelectionIndex.getValue();

			m_gattCharacteristic.setValue(bytes);
			boolean result = writeToMachine();
			if (result) {
				// The selection is only stored after the write succeeds. The machine presumably
				// answers through the notifying error information characteristic.
				errorSelection = value;
			}
			return result;

		} catch (Exception e) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.setValue():" + e.toString());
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
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues(): try to use a null characteristic");
			return;
		}

		byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);

		if (characteristicValues == null) {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues(): value received is null");
			return;
		}

		// Expected length is 1 byte (error selection index)
		if (characteristicValues.length > 0) {

			try {
				errorSelection = new CErrorSelection();

				// An exception from valueOf on an unknown index is caught, leaving an empty
				// CErrorSelection in place.
				errorSelection.errorSelectionIndex = CErrorSelection.ErrorSelectionIndexEnum.valueOf(ByteBufferManager.getByteUnsigned(characteristicValues, 0));

				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacErrorSelection.updateValues() : value updated");

			} catch (java.lang.Exception e) {

				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues() : exception " + e.getMessage());
			}

			// This is set even if parsing threw, so a waiting read does not time out.
			m_readResponseReceived = true;

		} else {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues() : Received a GATT characteristic with bad len");
		}
	}
}

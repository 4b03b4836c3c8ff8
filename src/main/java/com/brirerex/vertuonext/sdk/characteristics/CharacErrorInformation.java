package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.ErrorInformation;

/**
 * Error information characteristic
 * 
 */
public class CharacErrorInformation extends AbstractCharacteristicHelper {

	public static String				CHARACTERISTIC_UUID	= DeviceGATTAttributes.CHAR_ERROR_INFORMATION;
	public static String				SERVICE_UUID		= DeviceGATTAttributes.ERROR_INFORMATION_SERVICE;

	public ErrorInformation				errorInformation	= null;

	/**
	 * Constructor
	 * 
	 */
	public CharacErrorInformation() {
		super(SERVICE_UUID,
				CHARACTERISTIC_UUID,
				true /* readRequest */,
				true /* notifying */,
				false /* writeRequest */);
	}

	/**
	 * Clear error information value received
	 * 
	 */
	public void clearErrorInformation() {

		// Only the received flag is reset. The old errorInformation object stays readable until a
		// new value replaces it.
		m_readResponseReceived = false;
	}

	/**
	 * Checks if a value for errorInformation has been received since the last clear
	 * 
	 * @return true if a value has been received, false otherwise
	 */
	public boolean errorInformationReceived() {

		return m_readResponseReceived;
	}

	/**
	 * Get the error information characteristic received from the machine.
	 * 
	 * @return The error information, look at {@link ErrorInformation}
	 */
	public ErrorInformation getValue() {

		if (m_lastReadUpdate == 0) {
			Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic ErrorInformation. A read from machine will be performed.");
			readFromMachine();
		}
		return errorInformation;
	}

	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}

	@Override
	public void updateValues() {

		if (m_gattCharacteristic == null) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues(): try to use a null characteristic");
			return;
		}

		byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);

		if (characteristicValues == null) {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues(): value received is null");
			return;
		}

		// Expected length is 3 + 16 = 19 bytes
		if (characteristicValues.length > 0) {

			try {
				errorInformation = new ErrorInformation();

				errorInformation.errorSelectionIndex = ErrorInformation.ErrorSelectionIndexEnum.valueOf(ByteBufferManager.getByteUnsigned(characteristicValues, 0));

				// The error code is two bytes, least significant byte first, at offsets 1 and 2.
				errorInformation.errorCode = ByteBufferManager.get2BytesUnsignedLSB(characteristicValues, 1);

				// The category is taken from bits 4 to 7 of the error code
				errorInformation.category = ErrorInformation.ErrorInformationEnum.valueOf((errorInformation.errorCode & 0x00F0) >> 4);

				errorInformation.errorData = new byte[16];
				for (int i = 0; i < 16; i++) {
					errorInformation.errorData[i] = ByteBufferManager.getByteSigned(characteristicValues, 3 + i);
				}

				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacErrorInformation.updateValues() : value updated");

			} catch (java.lang.Exception e) {

				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues() : exception " + e.getMessage());
			}

			// errorInformationReceived() reports this flag, so it becomes true even when parsing
			// failed.
			m_readResponseReceived = true;

		} else {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues() : Received a GATT characteristic with bad len");
		}
	}
}

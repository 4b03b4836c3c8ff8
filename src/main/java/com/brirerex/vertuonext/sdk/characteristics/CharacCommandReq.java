package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CCommandReq;

/**
 * Command request characteristic
 * 
 */
public class CharacCommandReq extends AbstractCharacteristicHelper {

	public static String			CHARACTERISTIC_UUID	= DeviceGATTAttributes.CHAR_COMMAND_REQ;
	public static String			SERVICE_UUID		= DeviceGATTAttributes.MACHINE_SERVICE;

	public CCommandReq				commandReq			= null;

	/**
	 * Constructor
	 * 
	 */
	public CharacCommandReq() {
		super(SERVICE_UUID,
				CHARACTERISTIC_UUID,
				false /* readRequest */,
				false /* notifying */,
				true /* writeRequest */);
	}

	/**
	 * Reads the command request characteristic from the machine.
	 * 
	 * @return The command request, look at {@link CCommandReq}
	 */
	public CCommandReq getValue() {

		readFromMachine();
		return commandReq;
	}

	/**
	 * Writes command request characteristic. If the write fails, the value is not set so the value cannot be wrong
	 * (different from the one on the machine).
	 * 
	 * @param value : the command request value to be written.
	 * @return A result code associated with this request.
	 */
	public boolean setValue(CCommandReq value) {

		// The frame is 19 bytes: command id, sub-command id, data control, then up to 16 data
		// bytes. More than 16 data bytes overflow the buffer, the exception is caught, and false
		// is returned.
		byte[] bytes = new byte[19];

		try {

			ByteBufferManager.setByteUnsigned(bytes, 0, value.cmdID);
			ByteBufferManager.setByteUnsigned(bytes, 1, value.subCmdID);
			// The data control is packed through toShort() into a single unsigned byte at offset
			// 2.
			ByteBufferManager.setByteUnsigned(bytes, 2, value.dataControl.toShort());

			// Write remaining bytes

			for (int i = 0; i < value.data.length; i++) {
				ByteBufferManager.setByteSigned(bytes, 3 + i, value.data[i]);
			}

			m_gattCharacteristic.setValue(bytes);
			boolean result = writeToMachine();
			if (result) {
				// The request is only remembered once the write succeeded, so getValue never
				// reports a command the machine did not accept.
				commandReq = value;
			}
			return result;

		} catch (Exception e) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandReq.setValue():" + e.toString());
		}

		return false;
	}

	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}

	@Override
	public void updateValues() {

		Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandReq.updateValues() : Received a GATT characteristic with bad len");
	}
}

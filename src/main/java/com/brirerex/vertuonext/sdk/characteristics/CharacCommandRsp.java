/*
 * Decodes the machine's command response into a CCommandRsp: byte 0 is the command id, byte 1 the
 * sub-command id, byte 2 the data control, and bytes 3 to 18 the 16 data bytes. The characteristic
 * is readable and notifying, not writable. getValue reads from the machine only while
 * m_lastReadUpdate is still 0; otherwise it returns the last commandRsp that updateValues stored.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CCommandRsp;

/**
 * Command response characteristic
 * 
 */
public class CharacCommandRsp extends AbstractCharacteristicHelper {

	public static String			CHARACTERISTIC_UUID	= DeviceGATTAttributes.CHAR_COMMAND_RSP;
	public static String			SERVICE_UUID		= DeviceGATTAttributes.MACHINE_SERVICE;

	public CCommandRsp				commandRsp			= null;

	/**
	 * Constructor
	 * 
	 */
	public CharacCommandRsp() {
		super(SERVICE_UUID,
				CHARACTERISTIC_UUID,
				true /* readRequest */,
				true /* notifying */,
				false /* writeRequest */);
	}

	/**
	 * Get the command response characteristic received from the machine.
	 * 
	 * @return The command response, look at {@link CCommandRsp}
	 */
	public CCommandRsp getValue() {

		// After the first update, the cached commandRsp is returned without a new read, so a
		// fresher value depends on updateValues being called again.
		if (this.m_lastReadUpdate == 0) {
			Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic CommandRsp. A read from machine will be performed.");
			readFromMachine();
		}
		return commandRsp;
	}

	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}

	@Override
	public void updateValues() {

		if (m_gattCharacteristic == null) {
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues(): try to use a null characteristic");
			return;
		}

		byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);

		if (characteristicValues == null) {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues(): value received is null");
			return;
		}

		// Expected length is 3 + 16 = 19 bytes
		if (characteristicValues.length > 0) {

			try {

				// The new object replaces the old one before parsing, so an exception further down
				// leaves a partly filled response in commandRsp.
				commandRsp = new CCommandRsp();

				commandRsp.cmdID = ByteBufferManager.getByteUnsigned(characteristicValues, 0);
				commandRsp.subCmdID = ByteBufferManager.getByteUnsigned(characteristicValues, 1);
				commandRsp.dataControl = ByteBufferManager.getByteUnsigned(characteristicValues, 2);

				// Read remaining bytes
				commandRsp.data = new byte[16];
				// Data is always 16 bytes, taken from offsets 3 to 18: byte 3 goes to data[0] and
				// byte 18 to data[15]. The length check above only rejects an empty value.
				for (int i = 0; i < 16; i++) {
					commandRsp.data[i] = ByteBufferManager.getByteSigned(characteristicValues, 3 + i);
				}

				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacCommandRsp.updateValues() : value updated");

			} catch (java.lang.Exception e) {

				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues() : exception " + e.getMessage());
			}

			// Marked as received even if decoding threw.
			m_readResponseReceived = true;

		} else {

			Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues() : Received a GATT characteristic with bad len");
		}
	}
}

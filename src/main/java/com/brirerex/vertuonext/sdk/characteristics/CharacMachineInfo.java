/*
 * Decodes a machine information record of five 2-byte version fields followed by a 6-byte device
 * address, stored in machineInfo. getValue triggers readFromMachine and returns the field, while
 * updateValues parses the raw bytes at fixed offsets. No write path is offered.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.Utils;
import com.brirerex.vertuonext.sdk.models.CMachineInfo;

public class CharacMachineInfo extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "06AA1910-F22A-11E3-9DAA-0002A5D5C51B";
    public static String CHARACTERISTIC_UUID = "06AA3A21-F22A-11E3-9DAA-0002A5D5C51B";

    public CMachineInfo machineInfo = null;


    public CharacMachineInfo() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
    }

    /**
     * Returns the field after readFromMachine; if no reply was decoded it is the earlier value or
     * null.
     */
    public CMachineInfo getValue() {
        readFromMachine();
        return machineInfo;
    }

	@Override
	public void updateValues() {
	    if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineInfo.updateValues(): try to use a null characteristic");
		    return;
		}

        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        // A null payload returns without setting the response flag.
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineInfo.updateValues(): value received is null");
            return;
        }

		if (value.length > 0)
		{
			try
			{
                // payload: 5 versions (2 bytes each) followed by the 6-byte device address
				machineInfo = new CMachineInfo();
				// Offsets step by 2: 0, 2, 4 and 6 go through getVersionV2 and offset 8 through
				// getVersionV3, so the versions fill bytes 0 to 9 and a full payload is 16 bytes.
				machineInfo.hardwareVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(value, 0));
				machineInfo.bootloaderVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(value, 2));
				machineInfo.firmwareVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(value, 4));
				machineInfo.recipeDatabaseVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(value, 6));
				machineInfo.connectivityFirmwareVersion = Utils.getVersionV3(ByteBufferManager.get2BytesUnsignedMSB(value, 8));
                // Bytes 10 to 15 are copied one by one as signed bytes, in the order received.
                machineInfo.deviceAddress = new byte[6];
                for(int i=0;i<6;i++){
                    machineInfo.deviceAddress[i] = ByteBufferManager.getByteSigned(value, 10 + i);
                }

				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacMachineInfo.updateValues() : value updated");
			}
			catch (Exception e)
			{
				// Whatever fields were set before the exception stay in the new machineInfo
				// object.
				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineInfo.updateValues() : exception " + e.getMessage());
			}
            // Set even after a decoding exception, so a waiting read ends with a partly filled
            // object.
            m_readResponseReceived = true;
		}
		else
		{
			// An empty payload leaves the field and the response flag untouched.
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR,
					"CharacMachineInfo.updateValues() : Received a GATT characteristic with bad len");
		}
    }
	

	
	/**
	 * Get the CharacMachineInfo identification as a string 
	 * @return The service UUID and characteristic UUID string
	 */
	@Override
	public String toString()
	{
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}


}

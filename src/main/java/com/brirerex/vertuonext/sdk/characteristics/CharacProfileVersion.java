/*
 * Reads the profile version record, a 2-byte version and a 2-byte raw field, into profileVersion.
 * getValue issues a fresh readFromMachine on every call, and updateValues decodes the bytes that
 * come back.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.Utils;
import com.brirerex.vertuonext.sdk.models.CProfileVersion;

public class CharacProfileVersion extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "06AA1910-F22A-11E3-9DAA-0002A5D5C51B";
    public static String CHARACTERISTIC_UUID = "06AA3A11-F22A-11E3-9DAA-0002A5D5C51B";

    public CProfileVersion profileVersion = null;


    public CharacProfileVersion() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
    }

    /**
     * Returns the field after the read, or the earlier value or null if nothing was decoded.
     */
    public CProfileVersion getValue() {
        readFromMachine();
        return profileVersion;
    }

	@Override
	public void updateValues() {
	    if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues(): try to use a null characteristic");
		    return;
		}

        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues(): value received is null");
            return;
        }

		if (value.length > 0)
		{
			try
			{
				profileVersion = new CProfileVersion();
				// Both fields use get2BytesUnsignedLSB, while CharacMachineInfo uses
				// get2BytesUnsignedMSB, so check which helper a record needs before changing its
				// decoding.
				profileVersion.version = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedLSB(value, 0));
                // Bytes 2 and 3 are kept as a plain number with no version conversion.
                profileVersion.profileInfoRFU = ByteBufferManager.get2BytesUnsignedLSB(value, 2);

				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacProfileVersion.updateValues() : value updated");
			}
			catch (Exception e)
			{
				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues() : exception " + e.getMessage());
			}
            // Set even if decoding threw, leaving a fresh object with unset fields.
            m_readResponseReceived = true;
		}
		else
		{
			// An empty payload leaves the field and the response flag unchanged.
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR,
					"CharacProfileVersion.updateValues() : Received a GATT characteristic with bad len");
		}
    }
	

	
	/**
	 * Get the CharacProfileVersion identification as a string 
	 * @return The service UUID and characteristic UUID string
	 */
	@Override
	public String toString()
	{
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}


}

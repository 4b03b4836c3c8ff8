/*
 * Sends a one-byte TX level change request to the machine and remembers the last request that was
 * written successfully. setValue encodes the request and calls writeToMachine. updateValues does
 * no decoding, so txLevelChangeRequest changes only through a successful setValue.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.models.CTXLevelChangeRequest;

public class CharacTXLevelChangeRequest extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "06AA1910-F22A-11E3-9DAA-0002A5D5C51B";
    public static String CHARACTERISTIC_UUID = "06AA3A61-F22A-11E3-9DAA-0002A5D5C51B";

    public CTXLevelChangeRequest txLevelChangeRequest = null;


    public CharacTXLevelChangeRequest() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
    }

    /**
     * Because updateValues never fills the field, this returns the last successfully written
     * request, or null if none, whatever the read brings back.
     */
    public CTXLevelChangeRequest getValue() {
        readFromMachine();
        return txLevelChangeRequest;
    }

    public boolean setValue(CTXLevelChangeRequest cTXLevelChangeRequest) {
        int len = 1;
        byte[] value = new byte[len];
        try {
            // The cast keeps only the low 8 bits of getValue(), so the request value must fit in
            // one byte to be sent unchanged.
            value[0] = (byte) cTXLevelChangeRequest.tXLevelChangeReq.getValue();
            m_gattCharacteristic.setValue(value);
            boolean success = writeToMachine();
            if (success)
                this.txLevelChangeRequest = cTXLevelChangeRequest;
            return success;
        }
        catch (Exception e) {
            // A null request or unset characteristic throws before the write and ends here,
            // returning false.
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacTXLevelChangeRequest.setValue():" + e.toString());
        }
        return false;
    }

	/**
	 * Only logs an error; it sets neither the field nor m_readResponseReceived.
	 */
	@Override
	public void updateValues() {
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR,
                "CharacTXLevelChangeRequest.updateValues() : Received a GATT characteristic with bad len");
    }
	

	
	/**
	 * Get the CharacTXLevelChangeRequest identification as a string 
	 * @return The service UUID and characteristic UUID string
	 */
	@Override
	public String toString()
	{
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}


}

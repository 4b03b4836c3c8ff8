/*
 * Holds one flags byte from the machine in machineSpecificParams, kept both as the unsigned value
 * and as a single bit. getValue reads from the machine only while m_lastReadUpdate is zero and
 * otherwise returns the object last filled by updateValues. updateValues rebuilds the object from
 * the first byte of each payload.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.models.CMachineSpecificParams;

public class CharacMachineSpecificParams extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "06AA1920-F22A-11E3-9DAA-0002A5D5C51B";
    public static String CHARACTERISTIC_UUID = "06AA3A22-F22A-11E3-9DAA-0002A5D5C51B";

    /**
     * Null until the first payload is decoded.
     */
    public CMachineSpecificParams machineSpecificParams = null;


    public CharacMachineSpecificParams() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    /**
     * This class never sets m_lastReadUpdate, so as long as it stays zero every call repeats the
     * read.
     */
    public CMachineSpecificParams getValue() {
        // only for the first call, read the current value from the machine
        // Otherwise return the notified value
        if(m_lastReadUpdate==0){
            Tracer.getInstance().addLog(    Tracer.TraceType.DEBUG,
                    "First get request for this notifying characteristic MachineSpecificParams. A read from machine will be performed.");
            readFromMachine();
        }
        return machineSpecificParams;
    }



	@Override
	public void updateValues() {
	    if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineSpecificParams.updateValues(): try to use a null characteristic");
		    return;
		}

        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        // A null payload returns without setting the response flag.
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineSpecificParams.updateValues(): value received is null");
            return;
        }

		if (value.length > 0)
		{
			try
			{
				machineSpecificParams = new CMachineSpecificParams();
				// Only byte 0 is read; any further bytes are ignored.
				machineSpecificParams.machineSpecificParams =  ByteBufferManager.getByteUnsigned(value,0);
				// The bit comes from the value just stored in the new object, bit 7 of byte 0.
				machineSpecificParams.bleEnabled = ByteBufferManager.getBitValue(machineSpecificParams.machineSpecificParams,7);
				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacMachineSpecificParams.updateValues() : value updated");
			}
			catch (Exception e)
			{
				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineSpecificParams.updateValues() : exception " + e.getMessage());
			}
            // Set even if decoding threw, leaving a fresh object with unset fields.
            m_readResponseReceived = true;
		}
		else
		{
			// An empty payload leaves the stored object and the response flag unchanged.
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR,
					"CharacMachineSpecificParams.updateValues() : Received a GATT characteristic with bad len");
		}
    }
	

	
	/**
	 * Get the CharacMachineSpecificParams identification as a string 
	 * @return The service UUID and characteristic UUID string
	 */
	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}
}

/*
 * Reads the machine's serial number as text into serialNumber. getValue reads on each call, and
 * updateValues turns the first 19 bytes of the payload into a UTF-8 string cut at the first NUL.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.models.CSerialNumber;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CharacSerialNumber extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "06AA1910-F22A-11E3-9DAA-0002A5D5C51B";
    public static String CHARACTERISTIC_UUID = "06AA3A31-F22A-11E3-9DAA-0002A5D5C51B";

    public CSerialNumber serialNumber = null;


    public CharacSerialNumber() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
    }

    /**
     * Returns the field after the read, or the earlier value or null if nothing was decoded.
     */
    public CSerialNumber getValue() {
        readFromMachine();
        return serialNumber;
    }

	@Override
	public void updateValues() {
	    if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues(): try to use a null characteristic");
		    return;
		}

        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues(): value received is null");
            return;
        }

		if (value.length > 0)
		{
			try
			{
				serialNumber = new CSerialNumber();

				// copyOfRange pads with zero bytes when the payload is shorter than 19 and drops
				// anything from byte 19 on, so a 5-byte ASCII payload becomes 5 characters plus 14
				// NULs that the split removes.
				String serialNumberLayer0 = new String(Arrays.copyOfRange(value, 0, 19), StandardCharsets.UTF_8);

				// keep only the text before the first \0
				String[] serialNumberLayerSplit = serialNumberLayer0.split("\0");
				// A leading NUL makes element 0 empty; an all-NUL buffer gives an empty array, so
				// index 0 throws and is logged.
				serialNumber.serialNumber = serialNumberLayerSplit[0];
				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacSerialNumber.updateValues() : value updated");
			}
			catch (Exception e)
			{
				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues() : exception " + e.getMessage());
			}
            // Set even if decoding threw, leaving a fresh object with no serial text.
            m_readResponseReceived = true;
		}
		else
		{
			// An empty payload leaves the field and the response flag unchanged.
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR,
					"CharacSerialNumber.updateValues() : Received a GATT characteristic with bad len");
		}
    }
	

	
	/**
	 * Get the CharacSerialNumber identification as a string 
	 * @return The service UUID and characteristic UUID string
	 */
	@Override
	public String toString()
	{
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}


}

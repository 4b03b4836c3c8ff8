/*
 * Reads and writes a text name on one BLE characteristic and keeps the last known value in
 * iotMarketName. A read goes through readFromMachine, and updateValues decodes a received payload
 * as UTF-8 text cut at the first NUL. A write puts the name into a byte array, sends it with
 * writeToMachine and caches the object only when the write reports success.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.models.CIotMarketName;

import java.nio.charset.StandardCharsets;

public class CharacIotMarketName extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "06AA1990-F22A-11E3-9DAA-0002A5D5C51B";
    public static String CHARACTERISTIC_UUID = "06AA3A79-F22A-11E3-9DAA-0002A5D5C51B";

    /**
     * Null until a payload is decoded or a write succeeds; getValue hands it out as is.
     */
    public CIotMarketName iotMarketName = null;


    public CharacIotMarketName() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, true);
    }

    /**
     * Returns whatever iotMarketName holds once readFromMachine returns, so if no reply was
     * decoded the result is the earlier value or null.
     */
    public CIotMarketName getValue() {
        readFromMachine();
        return iotMarketName;
    }

    /**
     * Any exception, such as a null argument or an unset characteristic, is logged and reported as
     * false, and a failed write leaves the cached object unchanged.
     */
    public boolean setValue(CIotMarketName cIotMarketName) {
        int len = 2;
        byte[] value = new byte[len];
        try {
            ByteBufferManager.setByteValueString(value, 0, cIotMarketName.marketName);
            
            m_gattCharacteristic.setValue(value);
            boolean success = writeToMachine();
            if (success)
            	this.iotMarketName = cIotMarketName;
            return success;
        }
        catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacIotMarketName.setValue():" + e.toString());
        }                
        return false;
    }    
    
	@Override
	public void updateValues() {
	    if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacIotMarketName.updateValues(): try to use a null characteristic");
		    return;
		}

        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        // A null payload returns without setting m_readResponseReceived.
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacIotMarketName.updateValues(): value received is null");
            return;
        }

		// An empty payload is only logged: the field and the response flag stay as they were.
		if (value.length > 0)
		{
			try
			{
				// The field is replaced before decoding, so if decoding throws it holds a new
				// object whose name was never set.
				iotMarketName = new CIotMarketName();
				String marketNameLayer0 = new String(value, StandardCharsets.UTF_8);
				// keep only the text before the first \0
				String[] marketNameLayerSplit = marketNameLayer0.split("\0");
				// For the bytes of ABC followed by two NULs, split gives [ABC] because trailing
				// empty parts are dropped; a payload of only NULs gives an empty array, so index 0
				// throws and is logged.
				iotMarketName.marketName = marketNameLayerSplit[0];
				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacIotMarketName.updateValues() : value updated");
			}
			catch (Exception e)
			{
				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacIotMarketName.updateValues() : exception " + e.getMessage());
			}
            // Set after the try, so a payload that failed to decode still counts as a response.
            m_readResponseReceived = true;
		}
		else
		{
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR,
					"CharacIotMarketName.updateValues() : Received a GATT characteristic with bad len");
		}       
    }
	

	
	/**
	 * Get the CharacIotMarketName identification as a string 
	 * @return The service UUID and characteristic UUID string
	 */
	@Override
	public String toString()
	{
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}


}

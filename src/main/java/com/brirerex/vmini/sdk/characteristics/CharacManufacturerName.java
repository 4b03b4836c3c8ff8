/*
 * Reads the manufacturer name string from the standard Device Information service. getValue
 * requests a read through the helper base and returns the manufacturerName field. updateValues
 * sets that field to a new ManufacturerName decoded from the first 20 bytes of each non-empty
 * value received.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.ManufacturerName;

import java.util.Arrays;

/**
 * Manufacturer Name Characteristic
 */
public class CharacManufacturerName extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.DEVICE_INFO;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_MANUFACTURER_NAME;

    /**
     * Null until the first successful decode; when updateValues returns early, the earlier name is
     * kept.
     */
    public ManufacturerName manufacturerName = null;

    /**
     * Constructor
     */
    public CharacManufacturerName() {

        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
    }

    /**
     * Return Manufacturer Name Characteristic // Read caharacteristic from machine
     * @return ManufacturerName
     */
    public ManufacturerName getValue() {

        readFromMachine();

        return manufacturerName;
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if ( m_gattCharacteristic == null ){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacManufacturerName.updateValues(): try to use a null characteristic");
            return ;
        }

        final byte[] gattValue;
        gattValue = getCharacteristicValues(m_gattCharacteristic);

        if (gattValue == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacManufacturerName.updateValues(): value received is null");
            return ;
        }

        // A zero-length value counts as a bad length and, like a null value, returns without
        // setting the response flag.
        if(gattValue.length  > 0)
        {
            try
            {
                manufacturerName = new ManufacturerName();
                // The decoded slice is always 20 bytes: longer names are cut, and shorter ones are
                // zero-padded, so an 8-byte name is converted from 8 data bytes plus 12 zeros.
                manufacturerName.name = ByteBufferManager.getByteValueString(Arrays.copyOfRange(gattValue,0,20));

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacManufacturerName.updateValues() : value updated");
            } catch(Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacManufacturerName.updateValues() : exception " + e.getMessage());
            }
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacManufacturerName.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        // Also reached after a caught exception, because the catch block does not return.
        m_readResponseReceived = true;
    }
}

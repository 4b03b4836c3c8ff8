/*
 * Reads the model number string from the standard Device Information service. getValue requests a
 * read through the helper base and returns the modelNumber field. updateValues fills that field
 * with a new ModelNumber decoded from the first 20 bytes of each non-empty value.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.ModelNumber;

import java.util.Arrays;

/**
 * Model Number Characteristic
 */
public class CharacModelNumber extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.DEVICE_INFO;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_MODEL_NUMBER;

    /**
     * Null until a value has been decoded; early returns in updateValues keep the previous object.
     */
    public ModelNumber modelNumber = null;

    /**
     * Constructor
     */
    public CharacModelNumber() {

        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
    }

    /**
     * Return Model Number Characteristic // Read chacarteristic from machine
     * @return ModelNumber
     */
    public ModelNumber getValue() {

        readFromMachine();

        return modelNumber;
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if ( m_gattCharacteristic == null ){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacModelNumber.updateValues(): try to use a null characteristic");
            return ;
        }

        final byte[] gattValue;
        gattValue = getCharacteristicValues(m_gattCharacteristic);

        if (gattValue == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacModelNumber.updateValues(): value received is null");
            return ;
        }

        // Empty values are rejected as a bad length and, like null values, do not set the response
        // flag.
        if(gattValue.length  > 0)
        {
                try
                {
                    modelNumber = new ModelNumber();
                    // copyOfRange always returns 20 bytes, truncating longer values and
                    // zero-padding shorter ones; a 10-byte model number is converted from 10 data
                    // bytes followed by 10 zeros.
                    modelNumber.number = ByteBufferManager.getByteValueString(Arrays.copyOfRange(gattValue,0,20));

                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacModelNumber.updateValues() : value updated");
                } catch(Exception e){
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacModelNumber.updateValues() : exception " + e.getMessage());
                }
            }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacModelNumber.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        // Set even when decoding threw, since the exception is only logged.
        m_readResponseReceived = true;
    }
}

/*
 * Writes a text request to a BLE characteristic as a fixed 250-byte buffer and keeps the last
 * request that was written successfully.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.Request;

public class CharacRequest extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00100-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00101-5C88-455F-98BA-CFE7DB1A7D1D";
    public Request request;

    public CharacRequest() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
        request = null;
    }

    public Request getValue() {
        readFromMachine();
        return request;
    }

    public boolean setValue(Request value) {
        boolean result = true;
        // The buffer is 250 bytes whatever the request length. setByteValueString writes the text
        // from offset 0, and bytes it does not touch stay zero.
        byte[] tabValue = new byte[250];
        try {

            ByteBufferManager.setByteValueString(tabValue, 0,value.request);

            m_gattCharacteristic.setValue(tabValue);
            result = writeToMachine();
            // request is updated only when writeToMachine reports success, so a failed write
            // leaves the previous one cached.
            if (result) {
                request = value;
            }
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRequest.setValue():" + e.toString());
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRequest.updateValues() : Received a GATT characteristic with bad len");
    }
}

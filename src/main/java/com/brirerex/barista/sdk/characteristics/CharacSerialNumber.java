/*
 * Reads the machine serial number as text. getValue requests a read on every call and returns
 * whatever serialNumber holds afterwards. updateValues is called with the received value and
 * builds a new SerialNumber from it.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.models.SerialNumber;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CharacSerialNumber extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "65241910-0253-11E7-93AE-92361F002671";
    public static String CHARACTERISTIC_UUID = "65243A31-0253-11E7-93AE-92361F002671";

    /**
     * Null until the first value with at least one byte is decoded.
     */
    public SerialNumber serialNumber = null;

    public CharacSerialNumber() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
    }

    public SerialNumber getValue(){
        // A read is requested on each call, not only the first.
        readFromMachine();
        return serialNumber;
    }

    @Override
    public void updateValues() {
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues(): try to use a null characteristic");
            return;
        }

        byte[] rawBytes = getCharacteristicValues(m_gattCharacteristic);
        if (rawBytes == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues(): value received is null");
            return;
        }

        if (rawBytes.length > 0) {
            try {
                serialNumber = new SerialNumber();
                // Fixed-size field, terminated by the first NUL byte
                serialNumber.serialNumber = new String(Arrays.copyOfRange(rawBytes, 0, 19), StandardCharsets.UTF_8).split("\0")[0];
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"CharacSerialNumber.updateValues() : value updated");
            } catch (Exception exc) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues() : exception " + exc.getMessage());
            }
            // Set after the try whether or not decoding threw.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues() : Received a GATT characteristic with bad len");
        }
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

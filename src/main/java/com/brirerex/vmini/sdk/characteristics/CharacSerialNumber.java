/*
 * Reads a serial number text from a BLE characteristic on each getValue call and keeps it in
 * serialNumber. updateValues decodes the bytes as UTF-8 and keeps only the text before the first
 * NUL byte, so trailing padding is dropped.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.SerialNumber;

import java.nio.charset.StandardCharsets;

public class CharacSerialNumber extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "96600100-526E-4676-A11A-AF1EB848165B";
    public static String CHARACTERISTIC_UUID = "96600102-526E-4676-A11A-AF1EB848165B";
    /**
     * Null until a non-empty value has been parsed.
     */
    public SerialNumber serialNumber;

    public CharacSerialNumber() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
        serialNumber = null;
    }

    /**
     * Performs a read on every call, unlike CharacResponse, which reads only on first use.
     */
    public SerialNumber getValue() {
        readFromMachine();
        return serialNumber;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);
        if (characteristicValues == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues(): value received is null");
            return;
        }
        if (characteristicValues.length > 0) {
            try {
                String stringValue = new String(characteristicValues, StandardCharsets.UTF_8);
                // split drops trailing empty strings, so an all-NUL value yields an empty array
                // and splitVal[0] throws; the catch below logs the exception.
                String[] splitVal = stringValue.split("\0");
                serialNumber = new SerialNumber();
                serialNumber.serial=splitVal[0];
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacSerialNumber.updateValues() : value updated");
            } catch (Exception ex) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues() : exception " + ex.getMessage());
            }
            // Marks that a non-empty value arrived, whether or not parsing succeeded.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSerialNumber.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

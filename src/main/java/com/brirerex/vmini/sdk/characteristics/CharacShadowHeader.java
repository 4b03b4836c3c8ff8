/*
 * Reads a shadow header text from a BLE characteristic on every getValue call and stores it in
 * shadowHeader. updateValues turns the raw bytes into UTF-8 text, keeps the part before the first
 * NUL and logs the resulting value.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.ShadowHeader;

import java.nio.charset.StandardCharsets;

public class CharacShadowHeader extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00500-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00501-5C88-455F-98BA-CFE7DB1A7D1D";
    public ShadowHeader shadowHeader;

    public CharacShadowHeader() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
        shadowHeader = null;
    }

    public ShadowHeader getValue() {
        readFromMachine();
        return shadowHeader;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowHeader.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);
        if (characteristicValues == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowHeader.updateValues(): value received is null");
            return;
        }
        if (characteristicValues.length > 0) {
            try {
                // Created before the text is decoded, so it replaces the previous header even if
                // the decoding below throws.
                shadowHeader = new ShadowHeader();
                String stringValue = new String(characteristicValues, StandardCharsets.UTF_8);
                // Bytes "v1\0\0" split into ["v1"]. A value of only NUL bytes gives an empty
                // array, so the indexing on the next line throws and the catch logs it.
                String[] splitVal = stringValue.split("\0");
                shadowHeader.shadowHeader = splitVal[0];
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacShadowHeader.updateValues() : value = "+shadowHeader.shadowHeader);
            } catch (Exception ex) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowHeader.updateValues() : exception " + ex.getMessage());
            }
            // Set for every non-empty value, even when decoding threw.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowHeader.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

/*
 * Holds the last text response read from a BLE characteristic, plus a flag telling when a new one
 * has arrived. updateValues decodes the raw bytes as UTF-8, keeps the text before the first NUL
 * and sets m_readResponseReceived. isDataReceived and clearDataReceivedFlag read and reset that
 * same flag. getValue reads from the machine only while m_lastReadUpdate is still 0; otherwise it
 * returns the cached response.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.Response;

import java.nio.charset.StandardCharsets;

public class CharacResponse extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00100-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00102-5C88-455F-98BA-CFE7DB1A7D1D";
    public Response response;

    public CharacResponse() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
        response = null;
    }

    public Response getValue() {
        // After the first recorded update, calls skip the read and return what updateValues last
        // stored.
        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic Response. A read from machine will be performed.");
            readFromMachine();
        }
        return response;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacResponse.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);
        if (characteristicValues == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacResponse.updateValues(): value received is null");
            return;
        }
        if (characteristicValues.length > 0) {
            try {
                String stringValue = new String(characteristicValues, StandardCharsets.UTF_8);
                // Bytes "OK\0\0" give "OK". split drops trailing empty strings, so a value of only
                // NUL bytes yields an empty array; indexing element 0 then throws and the catch
                // logs it.
                String[] splitVal = stringValue.split("\0");
                response = new Response();
                response.response=splitVal[0];
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacResponse.updateValues() : value updated");
            } catch (Exception ex) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacResponse.updateValues() : exception " + ex.getMessage());
            }
            // Set for every non-empty value, even when parsing threw.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacResponse.updateValues() : Received a GATT characteristic with bad len");
        }
    }

    /**
     * Clear flag used for response "notification received"
     *
     */
    public void clearDataReceivedFlag(){
        // Reset here so that the next true from isDataReceived comes from a value parsed after
        // this call.
        m_readResponseReceived = false;
    }
    /**
     * Indicator for response "notification received" awaiting to be handled
     *
     * @return if data has been received and is ready to be handled
     */
    public boolean isDataReceived() {
        return m_readResponseReceived;
    }
}

/*
 * Handles the Wi-Fi MAC address characteristic, which this class only reads. getValue requests a
 * read from the machine and returns wifiMacAddress. When the read value arrives, updateValues
 * copies its first six bytes into a new WifiMacAddress model. wifiMacAddress is null until the
 * first value has been parsed.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.WifiMacAddress;

public class CharacWifiMacAddress extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00200-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00205-5C88-455F-98BA-CFE7DB1A7D1D";

    public WifiMacAddress wifiMacAddress = null;

    public CharacWifiMacAddress() {

        super(SERVICE_UUID,
                CHARACTERISTIC_UUID,
                false,
                true,
                false);
    }

    public WifiMacAddress getValue() {

        // read characteristics value from machine
        readFromMachine();

        return wifiMacAddress;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        // check if characteristic is 'null'
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiMacAddress.updateValues(): try to use a null characteristic");
            return;
        }

        // read the updated GATT value
        byte[] value = getCharacteristicValues(m_gattCharacteristic);

        // A null or empty value returns without setting m_readResponseReceived, so the read is not
        // signalled as answered.
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiMacAddress.updateValues(): value received is null");
            return;
        }

        if (value.length <= 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiMacAddress.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        try {

            // The old object is replaced before the copy starts, so an exception part way through
            // leaves a partly filled address in wifiMacAddress.
            wifiMacAddress = new WifiMacAddress();

            wifiMacAddress.macAddress = new byte[6];
            // Byte i of the value becomes byte i of the address, and bytes after the sixth are
            // ignored. Only empty values are rejected above, so a shorter value is left to
            // getByteSigned, and any exception it raises is caught and logged below.
            int start = 0;
            for(int i=0 ; i<6 ; i++) {
                wifiMacAddress.macAddress[i] = ByteBufferManager.getByteSigned(value, start);
                start += 1;
            }

            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiMacAddress.updateValues() : value updated");

        } catch (Exception ex) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiMacAddress.updateValues() : exception " + ex.getMessage());
        }

        // Signal a read response received
        m_readResponseReceived = true;
    }
}

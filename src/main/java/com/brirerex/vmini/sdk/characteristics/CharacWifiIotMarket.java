/*
 * Reads and writes the IoT market setting stored in one GATT characteristic of the Wi-Fi service.
 * setValue packs the market string into a two-byte frame and writes it, and keeps the model in
 * iotMarket only when the write succeeds. getValue asks for a read from the machine and returns
 * whatever iotMarket holds at that moment. When a read value is parsed, updateValues replaces
 * iotMarket, so it stays null until a write succeeds or a value has been parsed.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.WifiIotMarket;

import java.nio.charset.StandardCharsets;

/**
 * Characteristic : IoT Market setting
 */
public class CharacWifiIotMarket extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00200-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00206-5C88-455F-98BA-CFE7DB1A7D1D";

    public WifiIotMarket iotMarket = null;

    public CharacWifiIotMarket() {

        super(SERVICE_UUID,
                CHARACTERISTIC_UUID,
                false,
                true,
                true);
    }

    public WifiIotMarket getValue() {

        // update GATT values in background and return last value
        readFromMachine();
        return iotMarket;
    }

    public boolean setValue( WifiIotMarket iotMarket) {

        // The frame is a fixed two bytes long, and the market string is written into it from
        // offset 0.
        byte[] value = new byte[2];
        boolean status = false;

        // If the iotMarket argument is null or the GATT characteristic is missing, this block
        // throws; the exception is logged, false is returned and the stored value is left
        // unchanged.
        try {
            //fill the value with required settings
            ByteBufferManager.setByteValueString(value,0, iotMarket.market);

            // write characteristic value to gatt
            m_gattCharacteristic.setValue(value);

            // send the request to server
            status = writeToMachine();

            if(status) {
                // Remember local value of market
                this.iotMarket = iotMarket;
            }

        } catch (Exception ex) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiIotMarket.setValue():" + ex.toString());
        }

        return status;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        String tmpValue = "";

        // check if characteristic is 'null'
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiIotMarket.updateValues(): try to use a null characteristic");
            return;
        }

        // read the updated GATT value
        byte[] value = getCharacteristicValues(m_gattCharacteristic);

        // The early returns here leave m_readResponseReceived unset. A parse exception below does
        // not; it still reaches the line that sets it.
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiIotMarket.updateValues(): value received is null");
            return;
        }

        if (value.length <= 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiIotMarket.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        // Example: the bytes 'F','R',0,0 decode to "FR\0\0", which splits to "FR". An all-NUL
        // value splits to an empty array, so taking element 0 throws, and that exception is caught
        // and logged below.
        try {

            // The previous value is replaced before parsing, so a failure below leaves iotMarket
            // as a fresh object with no market assigned.
            this.iotMarket = new WifiIotMarket();

                // Extract value of market (up to the first NUL)
                tmpValue = (new String(value, StandardCharsets.UTF_8)).split("\0")[0];
                this.iotMarket.market = tmpValue;

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiIotMarket.updateValues() : market = " + iotMarket.market);

        } catch (Exception ex) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiIotMarket.updateValues() : exception " + ex.getMessage());
        }

        // Signal a read response received
        m_readResponseReceived = true;
    }
}

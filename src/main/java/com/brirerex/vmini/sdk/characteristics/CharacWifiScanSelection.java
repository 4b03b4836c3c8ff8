/*
 * Writes the Wi-Fi scan selection characteristic through writeToMachine, sending one of three
 * frames: a two-byte identifier, a one-byte selection index or a one-byte scan start index. Only
 * setValue(WifiScanSelection) records what was sent, in selection, and only when the write
 * succeeds. getValue triggers a read but returns that stored field, because updateValues parses
 * nothing and only logs.
 */
package com.brirerex.vmini.sdk.characteristics;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.WifiScanSelection;

public class CharacWifiScanSelection extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00200-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00203-5C88-455F-98BA-CFE7DB1A7D1D";

    public WifiScanSelection selection = null;

    public CharacWifiScanSelection() {

        super(SERVICE_UUID,
                CHARACTERISTIC_UUID,
                false,
                false,
                true);
    }

    public boolean setValue(int id) {

        BluetoothGattCharacteristic gattChara = null;
        boolean result = false;

        gattChara = this.m_gattCharacteristic;

        // check if characteristic is 'null'
        if (gattChara == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSelection.updateValues(): try to use a null characteristic");
        } else {
            // 16-bit value, low byte first
            byte[] value = new byte[2];
            // The id is split little-endian: 258 (0x0102) gives the bytes 0x02, 0x01. Any bits
            // above the lowest 16 are dropped.
            value[0] = (byte)(id & 0xff);
            value[1] = (byte)((id >> 8) & 0xff);

            gattChara.setValue(value);

            // send a write request
            boolean status = writeToMachine();
            // The selection field is not updated on this path, whatever the write returns.
            result = status;
        }


        return result;
    }

    public boolean setValue(WifiScanSelection selection) {

        boolean status = false;

        // selection must not be null. Its index is read here, outside the try block, so a null
        // argument throws out of this method instead of returning false.
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiScanSelection.setValue():asking a list with value = " + selection.index);

        byte[] value = new byte[1];

        try {
            //fill the value with required settings
            ByteBufferManager.setByteUnsigned(value,0, (short)selection.index);

            // write characteristic value to gatt
            m_gattCharacteristic.setValue(value);

            // send the request to server
            status = writeToMachine();

            if(status) {
                // Remember local value of selection
                this.selection = selection;
            }

            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiScanSelection.setValue(): status = " + status);

        } catch (Exception ex) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSelection.setValue():" + ex.toString());
        }

        return status;
    }

    public WifiScanSelection getValue() {

        // read characteristic from machine
        readFromMachine();

        return selection;
    }

    public boolean startScan(int start) {

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiScanSelection.startScan(): startIndex = " + start);

        byte[] value = new byte[1];

        try {
            //fill the value with required settings
            ByteBufferManager.setByteUnsigned(value,0, (short)(byte)start);

            // write characteristic value to gatt
            m_gattCharacteristic.setValue(value);

            // send the request to server
            return writeToMachine();

        } catch (Exception ex) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSelection.setValue():" + ex.toString());
        }

        return false;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        // No read value is parsed here and m_readResponseReceived is never set.
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSelection.updateValues() : Received a GATT characteristic with bad len");
    }
}

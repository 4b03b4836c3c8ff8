/*
 * Holds the machine's latest command response, decoded from notifications or reads into a
 * CCommandRsp. updateValues replaces commandRsp each time a non-empty value arrives. getValue
 * returns that cached object and issues a read only while m_lastReadUpdate is still 0.
 */
package com.brirerex.barista.sdk.characteristics;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirerex.barista.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.barista.sdk.models.CCommandRsp;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

public class CharacCommandRsp extends AbstractCharacteristicHelper {

    // Parent Details
    public static String SERVICE_UUID = DeviceGATTAttributes.MACHINE_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_COMMAND_RSP;

    // Characteristic Data
    public CCommandRsp commandRsp = null;


    /**
     * Constructor
     */
    public CharacCommandRsp() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }


    /********************************************************************************************
     * Specific method to access Notifying characteristic
     */

    /**
     * Get Last value for notification characteristic.
     * In case last read is non initialised, the characteristic is read
     */
    public CCommandRsp getValue() {

        // Once m_lastReadUpdate is non-zero, the cached response is returned without contacting
        // the machine, so the caller sees only what the last update delivered.
        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic CommandRsp. A read from machine will be performed.");
            readFromMachine();
        }
        return commandRsp;
    }


    /**
     * Handle specific characteristic value mapping
     */
    @Override
    public void updateValues() {
        BluetoothGattCharacteristic characteristic = m_gattCharacteristic;
        if (characteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] value = getCharacteristicValues(characteristic);
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues(): value received is null");
            return;
        }
        // An empty value neither replaces commandRsp nor raises m_readResponseReceived. Any
        // non-empty value raises the flag, even when parsing threw.
        if (value.length > 0) {
            try {
                // response object
                commandRsp = new CCommandRsp();
                // A full response spans 19 bytes: cmdID, subCmdID and dataControl at indices 0 to
                // 2, then 16 data bytes at indices 3 to 18.
                commandRsp.cmdID = ByteBufferManager.getByteUnsigned(value, 0);
                commandRsp.subCmdID = ByteBufferManager.getByteUnsigned(value, 1);
                commandRsp.dataControl = ByteBufferManager.getByteUnsigned(value, 2);
                // The data array is always 16 bytes, whatever the received length. Because
                // commandRsp is replaced before parsing, an exception partway through leaves a
                // partly filled object in the cache.
                commandRsp.data = new byte[16];
                for (int i = 0 ; i < 16 ; i++)
                    commandRsp.data[i] = ByteBufferManager.getByteSigned(value, i+3);

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacCommandRsp.updateValues() : value updated" + commandRsp.toString());
            } catch (Exception e) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues() : exception " + e.getMessage());
            }
            // set flag
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandRsp.updateValues() : Received a GATT characteristic with bad len");
        }
    }

    /** To String */
    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

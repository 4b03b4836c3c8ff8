/*
 * Wraps one GATT characteristic named by service and characteristic UUID strings, and caches its
 * last read value in values. updateValues reads through the inherited helper and flags a read
 * response only when a value came back; toString prints the cached bytes after the UUID.
 */
package com.brirerex.ble2;

import android.bluetooth.BluetoothGattCharacteristic;

public class BasicCharacteristic extends AbstractCharacteristicHelper{

    public byte[]            values     = null;
    /**
     * Static, so each new instance overwrites these UUIDs for all instances.
     */
    public static String SERVICE_UUID = "";
    public static String CHARACTERISTIC_UUID     = "";



    public BasicCharacteristic(String strServiceUUID,String strCharacteristicUUID, boolean bAutoNotify,boolean bAutoIndicate,boolean bAutoWriteNotify) {
        super(strServiceUUID,strCharacteristicUUID,bAutoNotify, bAutoIndicate, bAutoWriteNotify);
        SERVICE_UUID = strServiceUUID;
        CHARACTERISTIC_UUID = strCharacteristicUUID;
    }

    @Override
    public String	toString() {
        String strReturn    = m_strCharacteristicUUID + ": ";
        if (values != null) {
            for (byte iByte : values) {
                strReturn += (char) iByte;
            }
        }
        return strReturn;
    }


    @Override
    public    void       updateValues() {
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BasicCharacteristic.updateValues(): try to use a null characteristic");
            return;
        }

        values = this.getCharacteristicValues(m_gattCharacteristic);

        // The flag is only set here, never cleared, so a later failed read leaves an earlier true
        // in place.
        if (values != null) {
            m_readResponseReceived = true;
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BasicCharacteristic.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

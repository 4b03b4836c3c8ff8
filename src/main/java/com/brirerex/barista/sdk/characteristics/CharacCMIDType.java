/*
 * Reads the CMID type from the machine and maps the first byte of the value to an enum. getValue
 * triggers a read and returns the field that updateValues fills when a value arrives, so the
 * result stays null until at least one non-empty value has been parsed.
 */
package com.brirerex.barista.sdk.characteristics;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirerex.barista.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.barista.sdk.models.CCMIDType;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

public class CharacCMIDType extends AbstractCharacteristicHelper {

    // Parent & Characteristic UUIDs
    public static String SERVICE_UUID = DeviceGATTAttributes.BASIC_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_CMID_TYPE;

    // Characteristic Data
    public CCMIDType cmidType = null;


    /**
     * Constructor
     */
    public CharacCMIDType() {
        // The three flags match those of the other reading helpers, CharacCommandRsp and
        // CharacErrorInformation, and are the reverse of the writing helpers CharacCMID and
        // CharacCommandReq.
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }


    /****************************************************************************************************
     *
     * Specific access method
     *
     ****************************************************************************************************/

    /**
     * Get the CMID type
     * @return CMID type
     */
    public CCMIDType getValue() {
        readFromMachine();
        // Nothing here checks that the read completed; the returned object is whatever
        // updateValues last stored.
        return cmidType;
    }

    /** Characteristic update */
    @Override
    public void updateValues() {
        BluetoothGattCharacteristic characteristic = m_gattCharacteristic;
        if (characteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] value = getCharacteristicValues(characteristic);
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues(): value received is null");
            return;
        }
        if (value.length > 0) {
            try {
                cmidType = new CCMIDType();
                // Only byte 0 is used and any further bytes are ignored; for example, a two-byte
                // value parses the same as its first byte alone. If valueOf throws, cmidType is
                // left as the new object with its type field at its default.
                cmidType.cMIDType = CCMIDType.CMIDTypeEnum.valueOf(ByteBufferManager.getByteUnsigned(value, 0));
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacCMIDType.updateValues() : value updated");
            } catch (Exception e) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues() : exception " + e.getMessage());
            }
            // set flag
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMIDType.updateValues() : Received a GATT characteristic with bad len");
        }
    }

    /** To String */
    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

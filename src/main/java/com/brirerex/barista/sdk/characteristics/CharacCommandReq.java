/*
 * Serializes a command request into a byte frame and writes it to the machine. The last request
 * that was written successfully is kept and returned by getValue; it is the only source of
 * commandReq, because updateValues never parses incoming data.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.barista.sdk.models.CCommandReq;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

public class CharacCommandReq extends AbstractCharacteristicHelper {

    // Parent & Characteristic UUIDs
    public static String SERVICE_UUID = DeviceGATTAttributes.MACHINE_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_COMMAND_REQ;

    // Characteristic Data
    public CCommandReq commandReq = null;


    /**
     * Constructor
     */
    public CharacCommandReq() {
        // The flag set is the reverse of the one used by the reading helpers such as
        // CharacCommandRsp.
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
    }


    /********************************************************************************************
     * Specific methods to access machine
     */

    /**
     *
     * get CCommandReq
     *
     * @return CCommandReq
     */
    public CCommandReq getValue() {
        readFromMachine();
        return commandReq;
    }


    public boolean setValue(CCommandReq commandReqSet) {

        // The frame layout is cmdID, subCmdID and dataControl, then the payload; for example, a
        // 2-byte payload yields a 5-byte frame. This line runs before the try, so a null request
        // or payload throws to the caller instead of returning false.
        byte[] data = new byte[3 + commandReqSet.data.length];

        try {
            ByteBufferManager.setByteUnsigned(data, 0, commandReqSet.cmdID);
            ByteBufferManager.setByteUnsigned(data, 1, commandReqSet.subCmdID);
            ByteBufferManager.setByteUnsigned(data, 2, commandReqSet.dataControl.toShort());
            for (int i = 0; i < commandReqSet.data.length; i++)
                ByteBufferManager.setByteSigned(data, 3+i, commandReqSet.data[i]);

            m_gattCharacteristic.setValue(data);
            boolean result = writeToMachine();
            // The cache is updated only after writeToMachine reports success, so a failed write
            // leaves getValue returning the previous request.
            if (result) {
                // set stored value
                this.commandReq = commandReqSet;
            }
            return result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandReq.setValue():" + e.toString());
            return false;
        }
    }

    /** Characteristic update */
    @Override
    public void updateValues() {
        // No notification for this characteristic
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCommandReq.updateValues() : Received a GATT characteristic with bad len");
    }

    /** To String */
    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

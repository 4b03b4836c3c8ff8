package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.barista.sdk.models.CCMID;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

/**
 * Write-only CMID characteristic on the base service; the machine sends no notification for it.
 */
public class CharacCMID extends AbstractCharacteristicHelper {

    // Parent Details
    public static String SERVICE_UUID = DeviceGATTAttributes.BASIC_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_CMID;

    // Characteristic Data
    public CCMID cmid = null;

    /**
     * Constructor
     */
    public CharacCMID() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
    }


    /********************************************************************************************
     * Specific methods to access machine
     */

    /**
     *
     * get CMID of the device
     *
     * @return CMID
     */
    public CCMID getValue() {
        readFromMachine();
        return cmid;
    }

    /**
     *
     * Write CMID of the device
     *
     * @param cmidSet CMID to writes
     * @return true in case of success
     */
    public boolean setValue(CCMID cmidSet) {
        // Always 8 bytes; a shorter cMID leaves the trailing bytes 0, and a longer one throws and
        // makes the call return false.
        byte[] Data = new byte[8];

        try
        {
            for (int i = 0 ; i < cmidSet.cMID.length ; i++)
                ByteBufferManager.setByteSigned(Data, i, cmidSet.cMID[i]);

            m_gattCharacteristic.setValue(Data);
            boolean result = writeToMachine();
            if (result) {
                // set stored cmid
                cmid = cmidSet;
            }
            return result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMID.setValue():" + e.toString());
            return false;
        }
    }

    /** Characteristic update */
    @Override
    public void updateValues() {
        // No notification for this characteristic
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacCMID.updateValues() : Received a GATT characteristic with bad len");
    }

    /** To String */
    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

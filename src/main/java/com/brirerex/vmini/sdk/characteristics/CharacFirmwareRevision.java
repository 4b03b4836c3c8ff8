/*
 * Reads the firmware revision string from the standard Device Information service and stores it as
 * a FirmwareRevision. getValue triggers a read through the helper base and returns the
 * firmwareRevision field. updateValues replaces that field with a freshly decoded object each time
 * a non-empty value arrives.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.FirmwareRevision;

import java.util.Arrays;

/**
 * Firmware Revision Characteristic
 *
 */
public class CharacFirmwareRevision extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.DEVICE_INFO;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_FIRMWARE_REVISION;

    /**
     * Null until the first successful decode; an early return in updateValues leaves the previous
     * value in place.
     */
    public FirmwareRevision firmwareRevision = null;

    /**
     * Constructor
     */
    public CharacFirmwareRevision() {

        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);

    }

    /**
     * Return Firware Revision Characteristic // Read chacarteristic from machine
     * @return FirmwareRevision
     */
    public FirmwareRevision getValue() {

        readFromMachine();

        return firmwareRevision;

    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null ){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacFirmwareRevision.updateValues(): try to use a null characteristic");
            return ;
        }

        final byte[] gattValue;
        gattValue = getCharacteristicValues(m_gattCharacteristic);

        if (gattValue == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacFirmwareRevision.updateValues(): value received is null");
            return ;
        }

        // An empty value is treated as an error and, like a null one, returns without setting the
        // response flag.
        if(gattValue.length  > 0)
        {
            try
            {
                firmwareRevision = new FirmwareRevision();
                // copyOfRange always yields exactly 20 bytes: a longer value is cut to its first
                // 20, and a shorter one is padded with zero bytes, so a 6-byte value becomes 6
                // data bytes followed by 14 zeros before conversion.
                firmwareRevision.version = ByteBufferManager.getByteValueString(Arrays.copyOfRange(gattValue,0,20));

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacFirmwareRevision.updateValues() : value updated");
            } catch(Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacFirmwareRevision.updateValues() : exception " + e.getMessage());
            }
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacFirmwareRevision.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        // Also reached when decoding threw, since the catch block only logs.
        m_readResponseReceived = true;
    }
}

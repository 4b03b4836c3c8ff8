/*
 * Writes the machine token of the basic service. setValue packs the token string into a fixed
 * 36-byte buffer and writes it. The machineToken field keeps the last token written successfully,
 * and getValue returns it after asking for a read, because updateValues decodes nothing.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.MachineToken;

/**
 * Machine Token Characteristic
 */
public class CharacMachineToken extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.BASIC_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_MACHINETOKEN;

    public MachineToken machineToken = null;

    /**
     * Constructor
     */
    public CharacMachineToken () {

        super(SERVICE_UUID, CHARACTERISTIC_UUID,false, false, true);
    }

    /**
     * Return Machine Token Characteristic // Read chacarteristic from machine
     * @return MachineToken
     */
    public MachineToken getValue() {

        readFromMachine();

        return machineToken;
    }

    /**
     * Write Machine Token Characteristic
     * @param cmd MachineToken
     * @return succeeded
     */
    public boolean setValue(MachineToken cmd)
    {
        // New Java arrays are zero-filled, so a token shorter than 36 bytes is followed by zeros
        // and the full 36-byte buffer is handed to the characteristic.
        final byte[] value = new byte[36];

        try {
            ByteBufferManager.setByteValueString(value, 0, cmd.machineToken);
            m_gattCharacteristic.setValue(value);
            boolean result = writeToMachine();
            // A failed write, or an exception such as one caused by a null cmd, leaves the stored
            // token unchanged and returns false.
            if (result) machineToken = cmd;
            return result;
        }catch(Exception e){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineToken.setValue():" + e.toString());
            return false;
        }
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {
        // No decoding happens here; a call only logs, and the response flag is not set.
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineToken.updateValues() : Received a GATT characteristic with bad len");
    }
}

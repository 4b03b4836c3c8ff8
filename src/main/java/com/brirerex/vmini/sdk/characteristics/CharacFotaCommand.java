/*
 * Sends commands to the firmware-update service: setValue encodes a FotaCommand as a single byte
 * and writes it to the machine. The fotaCommand field mirrors the last command whose write
 * succeeded. updateValues decodes nothing, so getValue returns that mirror after requesting a
 * read.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.FotaCommand;

/**
 * Firmware command Characteristic
 */
public class CharacFotaCommand extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.FOTA_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_FOTACOMMAND;

    public FotaCommand fotaCommand = null;

    /**
     * Constructor
     */
    public CharacFotaCommand () {

        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
    }

    /**
     * Return Firmware Command Characteristic // Read chacarteristic from machine
     * @return FotaCommand
     */
    public FotaCommand getValue() {

        readFromMachine();

        return fotaCommand;
    }

    /**
     * Write Firmware command Characteristic
     * @param cmd FotaCommand
     * @return succeeded
     */
    public boolean setValue(FotaCommand cmd) {

        final byte[] value = new byte[1];

        try {

            // The command code is narrowed to one byte: codes above 255 lose their high bits, and
            // codes from 128 to 255 keep their bit pattern even though the Java byte is negative.
            value[0] = (byte) cmd.fotaCommand.getValue();
            m_gattCharacteristic.setValue(value);
            boolean result = writeToMachine();
            // The field changes only on a successful write, so a failed write keeps the previous
            // command; a null cmd or a missing characteristic throws inside the try and yields
            // false.
            if (result) fotaCommand = cmd;
            return result;
        }catch(Exception e){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacFotaCommand.setValue():" + e.toString());
            return false;
        }
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {
        // Incoming values are never parsed here; a call only logs, and this class never sets the
        // response flag.
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacFotaCommand.updateValues() : Received a GATT characteristic with bad len");
    }
}

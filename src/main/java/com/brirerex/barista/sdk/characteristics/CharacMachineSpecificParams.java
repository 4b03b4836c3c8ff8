/*
 * Maps one byte of machine flags to CMachineSpecificParams. updateValues stores the raw byte and
 * derives two booleans from it. setValue sends a single byte that encodes only setupComplete, then
 * caches the caller's object on success. getValue reads from the machine only until the base class
 * records an update; after that it serves the cache kept current by updateValues.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.models.CMachineSpecificParams;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

//  Characteristic : Machine specific parameters
public class CharacMachineSpecificParams extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "65241920-0253-11E7-93AE-92361F002671";
    public static String CHARACTERISTIC_UUID = "65243A22-0253-11E7-93AE-92361F002671";

    public CMachineSpecificParams machineSpecificParams = null;

    //
    // Class Constructor
    //
    public CharacMachineSpecificParams() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, true);
    }

    /**
     * The read is issued only while m_lastReadUpdate is 0. Afterwards the cached object is
     * returned.
     */
    public CMachineSpecificParams getValue() {
        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic MachineSpecificParams. A read from machine will be performed.");
            readFromMachine();
        }
        return machineSpecificParams;
    }

    //
    // set
    //
    public boolean setValue(CMachineSpecificParams machineSpecificParams) {
        // The array starts zeroed, so the byte sent is 1 when setupComplete is true and 0
        // otherwise. No other flag, bleDisabled included, is encoded. Only the statements inside
        // the try are guarded, so a null argument fails inside it and returns false.
        byte[] WValue = new byte[1];
        try {
            if (machineSpecificParams.setupComplete)
                WValue[0] = 1;

            m_gattCharacteristic.setValue(WValue);
            boolean result = writeToMachine();
            if (result) {
                // The caller's object is cached as given. Its bleDisabled and raw byte fields come
                // from the caller, not from the byte written.
                this.machineSpecificParams = machineSpecificParams;
            }

            return result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeCommand.setValue():" + e.toString());
            return false;
        }
    }


    //
    // To string
    //
    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }


    //
    // Update local structure using characteristic values
    //
    @Override
    public void updateValues() {

        // sanity check
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineSpecificParams.updateValues(): try to use a null characteristic");
            return;
        }

        // check values length
        byte[] values = getCharacteristicValues(m_gattCharacteristic);
        if (values == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineSpecificParams.updateValues(): value received is null");
            return;
        }

        if (values.length > 0) {

            try {
                // get the parameter flags
                machineSpecificParams = new CMachineSpecificParams();

                // The raw unsigned byte is kept so that both flags below come from the same value
                // and the other bits stay available.
                machineSpecificParams.machineSpecificParams = ByteBufferManager.getByteUnsigned(values, 0);
                // bleDisabled is taken from bit position 2 and setupComplete from bit position 0,
                // as getBitValue interprets positions.
                machineSpecificParams.bleDisabled   = ByteBufferManager.getBitValue(machineSpecificParams.machineSpecificParams, 2);
                machineSpecificParams.setupComplete = ByteBufferManager.getBitValue(machineSpecificParams.machineSpecificParams, 0);

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacMachineSpecificParams.updateValues() : value updated");

            } catch (Exception e) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineSpecificParams.updateValues() : exception " + e.getMessage());
            }
            // This is set even when decoding threw, and only for a non-empty value.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineSpecificParams.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

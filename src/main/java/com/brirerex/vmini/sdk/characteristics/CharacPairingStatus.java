/*
 * Reads, writes and follows the pairing state exposed by the basic service. The first getValue,
 * while m_lastReadUpdate is 0, reads from the machine; later calls return the cached
 * pairingStatus. updateValues refreshes that field from incoming values, and setValue overwrites
 * it after a successful write. The state travels as one byte in both directions, so a written
 * value and a decoded one use the same code.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.PairingStatus;

/**
 * Pairing Status Characteristic
 */
public class CharacPairingStatus extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.BASIC_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_PAIRING_STATUS;

    public PairingStatus pairingStatus = null;

    /**
     * Constructor
     */
    public CharacPairingStatus () {

        // All three flags are true here, whereas the read-only helpers in this package pass false,
        // true, false and the write-only ones pass false, false, true.
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, true);
    }

    /**
     * Return Pairing Status Characteristic // Read Characteristic from machine at the first call to populate the notified value
     * @return PairingStatus
     */
    public PairingStatus getValue() {

        // first request for a notification service ; initial read
        if (m_lastReadUpdate == 0)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic PairingStatus. A read from machine will be performed.");
            readFromMachine();
        }

        // Later calls depend on updateValues or setValue to change this field; getValue itself
        // reads only once.
        return pairingStatus;
    }

    /**
     * Write Pairing Status Characteristic
     * @param cmd PairingStatus
     * @return succeeded
     */
    public boolean setValue(PairingStatus cmd)
    {
        final byte[] value = new byte[1];

        try {

            // The enum's code is narrowed to a single byte, so only the low 8 bits reach the
            // machine.
            value[0] = (byte)cmd.pairingState.getValue();
            m_gattCharacteristic.setValue(value);
            boolean result = writeToMachine();
            // The cache is updated only after a successful write; on failure, or on an exception
            // such as a null cmd, the previous state is kept and false is returned.
            if (result) pairingStatus = cmd;
            return result;
        }catch(Exception e){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacPairingStatus.setValue():" + e.toString());
            return false;
        }
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if ( m_gattCharacteristic == null ) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacPairingStatus.updateValues(): try to use a null characteristic");
            return;
        }

        final byte[] gattValue;
        gattValue = getCharacteristicValues(m_gattCharacteristic);

        if(gattValue == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacPairingStatus.updateValues(): value received is null");
            return ;
        }

        if(gattValue.length  > 0)
        {
            try
            {
                // The field is replaced before decoding, so if the state code cannot be converted,
                // a PairingStatus with no state remains and the exception is logged.
                pairingStatus = new PairingStatus();
                // Only the first byte is read, as an unsigned value from 0 to 255, and any further
                // bytes are ignored.
                pairingStatus.pairingState = PairingStatus.PairingStatusEnum.valueOf(ByteBufferManager.getByteUnsigned(gattValue, 0));

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacPairingStatus.updateValues() : value updated");

            } catch(Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacPairingStatus.updateValues() : exception " + e.getMessage());
            }
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacPairingStatus.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        // Set for any non-empty value, including one whose decoding threw; null or empty values
        // leave it untouched.
        m_readResponseReceived = true;
    }
}

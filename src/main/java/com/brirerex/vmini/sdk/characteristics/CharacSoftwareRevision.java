/*
 * Reads the software revision string from the standard Bluetooth Device Information service, using
 * the full 128-bit forms of service 0x180A and characteristic 0x2A28. getValue triggers a read on
 * each call and returns softwareRevision. updateValues fills that field from the first 20 bytes of
 * the raw value.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.SoftwareRevision;

import java.util.Arrays;

public class CharacSoftwareRevision extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "0000180A-0000-1000-8000-00805F9B34FB";
    public static String CHARACTERISTIC_UUID = "00002A28-0000-1000-8000-00805F9B34FB";
    /**
     * Null until a non-empty value has been parsed; each parse replaces it with a new object.
     */
    public SoftwareRevision softwareRevision;

    public CharacSoftwareRevision() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
        softwareRevision = null;
    }

    public SoftwareRevision getValue() {
        readFromMachine();
        return softwareRevision;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSoftwareRevision.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);
        if (characteristicValues == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSoftwareRevision.updateValues(): value received is null");
            return;
        }
        if (characteristicValues.length > 0) {
            try {
                softwareRevision = new SoftwareRevision();
                // copyOfRange pads with zero bytes when the value is shorter than 20 bytes and
                // drops anything past byte 19. A 12-byte value is therefore handed over as those
                // 12 bytes plus 8 zeros.
                softwareRevision.version = ByteBufferManager.getByteValueString(Arrays.copyOfRange(characteristicValues, 0, 20));
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacSoftwareRevision.updateValues() : value updated");
            } catch (Exception ex) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSoftwareRevision.updateValues() : exception " + ex.getMessage());
            }
            // Set for every non-empty value, even when the conversion threw.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacSoftwareRevision.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

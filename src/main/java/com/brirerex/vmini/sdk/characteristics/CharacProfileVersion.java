/*
 * Reads a three-byte version value from a BLE characteristic and exposes it as a ProfileVersion.
 * getValue asks the base helper to read from the machine, then returns the profileVersion field.
 * updateValues fills that field from the characteristic's raw bytes.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.ProfileVersion;

public class CharacProfileVersion extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "96600100-526E-4676-A11A-AF1EB848165B";
    public static String CHARACTERISTIC_UUID = "96600101-526E-4676-A11A-AF1EB848165B";
    /**
     * Null until updateValues parses a non-empty value; each parse replaces it with a new object.
     */
    public ProfileVersion profileVersion;

    public CharacProfileVersion() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false);
        profileVersion = null;
    }

    public ProfileVersion getValue() {
        readFromMachine();
        return profileVersion;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);
        if (characteristicValues == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues(): value received is null");
            return;
        }
        if (characteristicValues.length > 0) {
            try {
                profileVersion = new ProfileVersion();
                // Byte 0 is build, byte 1 minor and byte 2 major, each read unsigned so 0 to 255.
                // Bytes {5, 2, 1} give major 1, minor 2, build 5.
                profileVersion.build = ByteBufferManager.getByteUnsigned(characteristicValues, 0);
                profileVersion.minor = ByteBufferManager.getByteUnsigned(characteristicValues, 1);
                profileVersion.major = ByteBufferManager.getByteUnsigned(characteristicValues, 2);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacProfileVersion.updateValues() : value updated");
            } catch (Exception ex) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues() : exception " + ex.getMessage());
            }
            // Set after every non-empty value, even when parsing threw and the catch above logged
            // it.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

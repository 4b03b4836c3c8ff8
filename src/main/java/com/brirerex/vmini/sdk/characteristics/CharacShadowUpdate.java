/*
 * Receives shadow update text from a BLE characteristic and passes each parsed value to a
 * registered callback. updateValues decodes the bytes as UTF-8 and keeps the text before the first
 * NUL. It stores that text in shadowUpdate, then calls onMachineStateChange with null as the first
 * argument. getValue reads from the machine only while m_lastReadUpdate is 0; otherwise it returns
 * the last stored update.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.machine.machine.VMiniMachine;
import com.brirerex.vmini.sdk.models.ShadowUpdate;

import java.nio.charset.StandardCharsets;

public class CharacShadowUpdate extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00500-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00502-5C88-455F-98BA-CFE7DB1A7D1D";
    public ShadowUpdate shadowUpdate;
    /**
     * Null until registerNotificationCallback is called. Only one callback is held, and a new
     * registration replaces the old one.
     */
    public VMiniMachine.NotificationCallback notificationCallback;

    public CharacShadowUpdate() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
        shadowUpdate = null;
    }

    public ShadowUpdate getValue() {
        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic ShadowUpdate. A read from machine will be performed.");
            readFromMachine();
        }
        return shadowUpdate;
    }

    public void registerNotificationCallback(VMiniMachine.NotificationCallback callback) {
        // Passing null stops callbacks, because updateValues checks for null before calling.
        notificationCallback = callback;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowUpdate.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);
        if (characteristicValues == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowUpdate.updateValues(): value received is null");
            return;
        }
        if (characteristicValues.length > 0) {
            try {
                shadowUpdate = new ShadowUpdate();
                String stringValue = new String(characteristicValues, StandardCharsets.UTF_8);
                String[] splitVal = stringValue.split("\0");
                shadowUpdate.shadowUpdater = splitVal[0];
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacShadowUpdate.updateValues() : value = " + shadowUpdate.shadowUpdater);
                // Every parsed value is forwarded, including one equal to the previous update. An
                // exception thrown by the callback is caught and logged below.
                if (notificationCallback != null) {
                    notificationCallback.onMachineStateChange(null, shadowUpdate);
                }
            } catch (Exception ex) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowUpdate.updateValues() : exception " + ex.getMessage());
            }
            // Set for each non-empty value, even when parsing or the callback threw.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacShadowUpdate.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

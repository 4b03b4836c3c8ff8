/*
 * Receives machine status updates and hands all byte parsing to the MachineStatus constructor.
 * updateValues rebuilds machineStatus and, when a callback is registered, reports either the new
 * status or the parse error. getValue reads from the machine only until the base class records an
 * update, then returns the cached status. No write path exists here.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.machine.machine.BaristaMachine;
import com.brirerex.barista.sdk.models.MachineStatus;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;

//For Machine Status
public class CharacMachineStatus extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "65241920-0253-11E7-93AE-92361F002671";
    public static String CHARACTERISTIC_UUID = "65243A12-0253-11E7-93AE-92361F002671";

    public MachineStatus machineStatus = null;

    /**
     * There is a single listener. Registering replaces any earlier one, and null stops
     * notifications. It is called from inside updateValues.
     */
    public BaristaMachine.NotificationCallback notificationCallback;

    //
    // Class Constructor
    //
    public CharacMachineStatus() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    /**
     * The read is issued only while m_lastReadUpdate is 0. Later calls return the status kept
     * current by updateValues.
     */
    public MachineStatus getValue() {
        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic MachineStatus. A read from machine will be performed.");
            readFromMachine();
        }
        return machineStatus;
    }

    public void registerNotificationCallback(BaristaMachine.NotificationCallback callback) {
        notificationCallback = callback;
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
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineStatus.updateValues(): try to use a null characteristic");
            return;
        }

        // check values length
        byte[] values = getCharacteristicValues(m_gattCharacteristic);
        if (values == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineStatus.updateValues(): value received is null");
            return;
        }

        if (values.length > 0) {

            try {
                // get the machine status
                machineStatus = new MachineStatus(values);

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacMachineStatus.updateValues() : value updated");
                if (notificationCallback != null) {
                    // On success the callback gets a null error and the new status. An exception
                    // thrown by the callback itself also reaches the catch below.
                    notificationCallback.onMachineStateChange(null, machineStatus);
                }
            } catch (Exception e) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineStatus.updateValues() : exception " + e.getMessage());
                if (notificationCallback != null) {
                    // On failure the callback gets a Throwable that carries only the message, plus
                    // a null status.
                    notificationCallback.onMachineStateChange(new Throwable(e.getMessage()), null);
                }
            }
            // This is set for any non-empty value, whether or not parsing succeeded.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineStatus.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

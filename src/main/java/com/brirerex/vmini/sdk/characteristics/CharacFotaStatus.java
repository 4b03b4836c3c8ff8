/*
 * Tracks firmware-update status from a characteristic that the machine both notifies and serves
 * for reads. getValue reads from the machine only on the first request, while m_lastReadUpdate is
 * still 0, and otherwise returns the cached fotaStatus. updateValues decodes each incoming value
 * into a new FotaStatus and, when a callback has been registered, passes it on. Notified changes
 * therefore reach both the field and the listener.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.machine.machine.VMiniMachine;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vmini.sdk.models.FotaStatus;

/**
 * Firmware State Characteristic
 */
public class CharacFotaStatus extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = DeviceGATTAttributes.FOTA_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_FOTASTATUS;

    public FotaStatus fotaStatus = null;
    /**
     * Optional listener; while it is null, updates are only stored, and registering again replaces
     * the previous listener.
     */
    public VMiniMachine.NotificationCallback notificationCallback;

    /**
     * Constructor
     */
    public CharacFotaStatus() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    /**
     * Return Status Characteristic // Read Characteristic from machine at the first call to populate the notified value
     * @return FotaStatus
     */
    public FotaStatus getValue() {

        // first request for a notification service ; initial read
        if (m_lastReadUpdate == 0)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic FotaStatus. A read from machine will be performed.");
            readFromMachine();
        }

        // After the first read, this value changes only when updateValues runs on an incoming
        // value; nothing in getValue refreshes it.
        return fotaStatus;
    }

    public void registerNotificationCallback(VMiniMachine.NotificationCallback notificationCallback)
    {
        this.notificationCallback = notificationCallback;
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null ) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacFotaStatus.updateValues(): try to use a null characteristic");
            return;
        }

        final byte[] gattValue;
        gattValue = getCharacteristicValues(m_gattCharacteristic);

        if (gattValue == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"CharacFotaStatus.updateValues(): value received is null");
            return ;
        }

        if(gattValue.length  > 0)
        {
            try
            {
                // The field is replaced before decoding, so if reading any of the three bytes
                // throws, the field holds a partly filled object and the exception is only logged.
                fotaStatus = new FotaStatus();
                // The layout is three unsigned bytes: status code, target and progress. For the
                // bytes 02 01 3C this gives the enum value for code 2, target 1 and progress 60.
                fotaStatus.currentStatus = FotaStatus.FOTAStatusEnum.valueOf(ByteBufferManager.getByteUnsigned(gattValue, 0));
                fotaStatus.target = ByteBufferManager.getByteUnsigned(gattValue, 1);
                fotaStatus.progress = ByteBufferManager.getByteUnsigned(gattValue, 2);

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacFotaStatus.updateValues() : value updated");

                // Called only after all three fields are set, with null as the first argument.
                if(notificationCallback != null) {
                    notificationCallback.onFotaStatusChange(null, fotaStatus);
                }

            } catch(Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacFotaStatus.updateValues() : exception " + e.getMessage());
            }
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacFotaStatus.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        // Set for any non-empty value, including one whose decoding threw; null or empty values
        // return before it.
        m_readResponseReceived = true;
    }
}

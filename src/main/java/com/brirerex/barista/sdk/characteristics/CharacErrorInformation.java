/*
 * Tracks error reports from the machine's error information service. updateValues decodes each
 * non-empty value into a new ErrorInformation and raises m_readResponseReceived.
 * clearErrorInformation lowers that flag and errorInformationReceived reports it, so a caller can
 * clear the flag and then poll it to learn whether a new report has arrived since. getValue
 * returns the cached report and reads from the machine only while m_lastReadUpdate is still 0.
 */
package com.brirerex.barista.sdk.characteristics;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirerex.barista.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.barista.sdk.models.ErrorInformation;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

public class CharacErrorInformation extends AbstractCharacteristicHelper {

    // Parent Details
    public static String SERVICE_UUID = DeviceGATTAttributes.ERROR_INFORMATION_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_ERROR_INFORMATION;

    // Characteristic Data
    public ErrorInformation errorInformation = null;


    /**
     * Constructor
     */
    public CharacErrorInformation() {

        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    /**
     * Clear error information received flag
     */
    public void clearErrorInformation() {
        // Only the flag is reset; errorInformation keeps the previous report until the next update
        // replaces it.
        m_readResponseReceived = false;
    }

    /**
     * Error information received flag
     */
    public boolean errorInformationReceived() {
        return m_readResponseReceived;
    }

    /********************************************************************************************
     * Specific method to access Notifying characteristic
     */

    /**
     * Get Last value for notification characteristic.
     * In case last read is non initialised, the characteristic is read
     */
    public ErrorInformation getValue() {

        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic ErrorInformation. A read from machine will be performed.");
            readFromMachine();
        }
        return errorInformation;
    }


    /**
     * Handle specific characteristic value mapping
     */
    @Override
    public void updateValues() {
        BluetoothGattCharacteristic characteristic = m_gattCharacteristic;
        if (characteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] value = getCharacteristicValues(characteristic);
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues(): value received is null");
            return;
        }
        // An empty value leaves both errorInformation and the flag untouched. A non-empty value
        // raises the flag even if decoding threw partway, which leaves a partly filled object in
        // the cache.
        if (value.length > 0) {
            try {
                // error information object
                errorInformation = new ErrorInformation();
                // mapping
                errorInformation.errorSelectionIndex = ErrorInformation.ErrorSelectionIndexEnum.valueOf(ByteBufferManager.getByteUnsigned(value, 0));
                // The error code is the big-endian 16-bit value in bytes 1 and 2, read after the
                // selection index in byte 0.
                errorInformation.errorCode = ByteBufferManager.get2BytesUnsignedMSB(value, 1);
                // The category comes from bits 4 to 7 of the error code; for example, errorCode
                // 0x1234 gives (0x1234 & 0x00F0) >> 4 = 0x30 >> 4 = 3.
                errorInformation.category = ErrorInformation.ErrorInformationEnum.valueOf((errorInformation.errorCode & 0x00F0) >> 4);
                // errorData always holds 16 bytes taken from indices 3 to 18, so a complete value
                // is 19 bytes long.
                errorInformation.errorData = new byte[16];
                for (int i = 0 ; i < 16 ; i++)
                    errorInformation.errorData[i] = ByteBufferManager.getByteSigned(value, i+3);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacErrorInformation.updateValues() : value updated");

            } catch (Exception e) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues() : exception " + e.getMessage());
            }
            // set flag
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorInformation.updateValues() : Received a GATT characteristic with bad len");
        }
    }

    /** To String */
    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

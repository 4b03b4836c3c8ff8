/*
 * Writes a one-byte index to the scan-selection characteristic and remembers the last selection
 * the machine accepted.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CWifiScanSelection;

/**
 * Write-only characteristic selecting (one byte) which network of the machine's scan list the
 * scan result characteristic shows next.
 */
public class CharacWifiScanSelection extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = DeviceGATTAttributes.WIFI_CONFIGURATION_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_WIFISCANSELECTION;

    public CWifiScanSelection selection = null;

    public CharacWifiScanSelection() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
    }

    /**
     * Returns false on any failure instead of throwing: a null value or an unset characteristic
     * throws inside the try and is logged. selection changes only when writeToMachine reports
     * success, so it keeps the last accepted index.
     */
    public boolean setValue(CWifiScanSelection value) {
        byte[] bytes = new byte[1];
        try {
            // The index is cast to short before being stored as a single unsigned byte.
            ByteBufferManager.setByteUnsigned(bytes, 0, (short) value.index);
            m_gattCharacteristic.setValue(bytes);
            boolean result = writeToMachine();
            if (result) selection = value;
            return result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSelection.setValue():" + e.toString());
            return false;
        }
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {
        // Reads are not supported, so an incoming value is only logged and nothing is parsed or
        // stored.
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSelection.updateValues() : write-only characteristic");
    }
}

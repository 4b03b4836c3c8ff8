/*
 * Parses the scan-result frame into a CWifiScanResult kept in scanResult. Unlike the current-setup
 * characteristic, it notifies no callback. It works with the scan-selection characteristic: an
 * index is written there, and this characteristic then carries the matching network.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CWifiScanResult;

import java.util.Arrays;

/**
 * Notifying characteristic holding the selected network of the machine's scan list: security type
 * at 0 (255 marks the end of the list), signal strength at 1, connection index at 2, BSSID (6
 * bytes) at 3 and the SSID (up to 32 bytes, NUL padded) from 9.
 */
public class CharacWifiScanResult extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = DeviceGATTAttributes.WIFI_CONFIGURATION_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_WIFISCANRESULT;

    public CWifiScanResult scanResult = null;

    public CharacWifiScanResult() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    public CWifiScanResult getValue() {
        // A read is started only while m_lastReadUpdate is 0. After that the cached scanResult is
        // returned as the last parsed frame left it, or null if no frame has parsed.
        if (m_lastReadUpdate == 0) {
            readFromMachine();
        }
        return scanResult;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanResult.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        // 9 bytes is everything before the SSID, so a 9-byte frame is accepted with an empty SSID
        // range.
        if (value == null || value.length < 9) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanResult.updateValues() : Received a GATT characteristic with bad len");
            return;
        }
        try {
            CWifiScanResult result = new CWifiScanResult();
            result.securityType = CWifiScanResult.WifiSecurityTypeEnum.valueOf(ByteBufferManager.getByteUnsigned(value, 0));
            result.signalStrength = ByteBufferManager.getByteUnsigned(value, 1);
            result.connectionIndex = ByteBufferManager.getByteUnsigned(value, 2);
            result.bSSID = Arrays.copyOfRange(value, 3, 9);
            result.sSID = ByteBufferManager.getByteValueString(Arrays.copyOfRange(value, 9, value.length));
            // scanResult is replaced only when every field parses, so after an exception the
            // previous result stays.
            scanResult = result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanResult.updateValues() : exception " + e.getMessage());
        }
        // The read is marked answered even after a caught exception, but not after the early
        // returns.
        m_readResponseReceived = true;
    }
}

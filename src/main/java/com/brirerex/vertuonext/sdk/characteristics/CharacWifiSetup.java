/*
 * Serialises a CWifiSetup into the fixed 119-byte frame and sends it in one write. wifiSetup keeps
 * the last setup that a write accepted.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.CWifiSetup;

/**
 * Write-only characteristic taking the Wi-Fi settings as one 119-byte frame: connection index at
 * 0, DNS1, DNS2, gateway, subnet mask and IPv4 address (4 bytes each) from 1, the key (64 bytes)
 * at 21, security type at 85, SSID (32 bytes) at 86 and the configuration type at 118.
 */
public class CharacWifiSetup extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = DeviceGATTAttributes.WIFI_CONFIGURATION_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_WIFI_SETUP;

    public CWifiSetup wifiSetup = null;

    public CharacWifiSetup() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
    }

    public boolean setValue(CWifiSetup setup) {
        // The array starts zeroed, so any field left unfilled, such as the tail of a short
        // address, is sent as zero bytes.
        byte[] value = new byte[119];
        try {
            ByteBufferManager.setByteUnsigned(value, 0, setup.connectionIndex);
            byte[][] addresses = {setup.dNS1, setup.dNS2, setup.gateway, setup.subnetMask, setup.ipV4Address};
            for (int a = 0; a < addresses.length; a++) {
                // At most 4 bytes per address are copied, so a 2-byte array fills only its first 2
                // slots. Offsets are 1 + 4 × a + i, so the gateway (a = 2) starts at 9 and the
                // IPv4 address (a = 4) starts at 17.
                for (int i = 0; i < addresses[a].length && i < 4; i++) {
                    ByteBufferManager.setByteSigned(value, 1 + 4 * a + i, addresses[a][i]);
                }
            }
            ByteBufferManager.setByteValueString(value, 21, setup.securityKey);
            value[85] = (byte) setup.securityType.getValue();
            ByteBufferManager.setByteValueString(value, 86, setup.sSID);
            value[118] = (byte) setup.setupType.getValue();

            // A null address array or enum throws before this point, and the catch then returns
            // false without writing.
            m_gattCharacteristic.setValue(value);
            boolean result = writeToMachine();
            if (result) wifiSetup = setup;
            return result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiSetup.setValue():" + e.toString());
            return false;
        }
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {
        // The characteristic is write-only, so incoming values are only logged.
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiSetup.updateValues() : write-only characteristic");
    }
}

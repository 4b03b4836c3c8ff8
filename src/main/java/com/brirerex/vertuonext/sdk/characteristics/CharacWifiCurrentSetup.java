/*
 * Turns each frame of the machine's current Wi-Fi characteristic into a WifiCurrentSetup, caches
 * it in currentSetup and passes it to the registered NotificationCallback. getValue starts a read
 * through readFromMachine and returns whatever currentSetup holds. updateValues does the parsing
 * when a value arrives. The callback may be registered at any time, since updateValues checks it
 * for null before notifying.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.machine.machine.VertuoNextMachine;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.vertuonext.sdk.models.WifiCurrentSetup;

import java.util.Arrays;

/**
 * Notifying characteristic with the machine's current Wi-Fi state: BSSID (6 bytes) at 0, DNS1,
 * DNS2, gateway, subnet mask and IPv4 address (4 bytes each) from 6, the status at 26, additional
 * information at 27 and the SSID (up to 32 bytes, NUL padded) from 28. Each parsed value goes to
 * the registered callback.
 */
public class CharacWifiCurrentSetup extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = DeviceGATTAttributes.WIFI_CONFIGURATION_SERVICE;
    public static String CHARACTERISTIC_UUID = DeviceGATTAttributes.CHAR_WIFI_CURRENT_SETUP;

    public WifiCurrentSetup currentSetup = null;
    public VertuoNextMachine.NotificationCallback notificationCallback;

    public CharacWifiCurrentSetup() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    public WifiCurrentSetup getValue() {
        readFromMachine();
        return currentSetup;
    }

    public void registerNotificationCallback(VertuoNextMachine.NotificationCallback callback) {
        notificationCallback = callback;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {
        // Both early returns leave m_readResponseReceived unset and currentSetup unchanged.
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiCurrentSetup.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        // 28 bytes is the fixed part before the SSID, so a frame of exactly 28 bytes is accepted
        // with an empty SSID range.
        if (value == null || value.length < 28) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiCurrentSetup.updateValues() : Received a GATT characteristic with bad len");
            return;
        }
        try {
            // Fields are filled on a fresh object, so a failure partway never leaves currentSetup
            // half-filled.
            WifiCurrentSetup setup = new WifiCurrentSetup();
            setup.bSSID = Arrays.copyOfRange(value, 0, 6);
            setup.dNS1 = Arrays.copyOfRange(value, 6, 10);
            setup.dNS2 = Arrays.copyOfRange(value, 10, 14);
            setup.gateway = Arrays.copyOfRange(value, 14, 18);
            setup.subnetMask = Arrays.copyOfRange(value, 18, 22);
            setup.ipV4Address = Arrays.copyOfRange(value, 22, 26);
            setup.wifiStatus = WifiCurrentSetup.WifiStatusEnum.valueOf(ByteBufferManager.getByteUnsigned(value, 26));
            setup.wifiAdditionalInfo = ByteBufferManager.getByteUnsigned(value, 27);
            setup.sSID = ByteBufferManager.getByteValueString(Arrays.copyOfRange(value, 28, value.length));
            // The value is stored before the callback runs, so if the callback throws, the new
            // value stays cached and the catch logs the exception. The first callback argument
            // here is always null.
            currentSetup = setup;
            if (notificationCallback != null) {
                notificationCallback.onWifiSettingsChange(null, setup);
            }
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiCurrentSetup.updateValues() : exception " + e.getMessage());
        }
        // This is set after success and after a caught exception, but not after the early returns
        // above.
        m_readResponseReceived = true;
    }
}

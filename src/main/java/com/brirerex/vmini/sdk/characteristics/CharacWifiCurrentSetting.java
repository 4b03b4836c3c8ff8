/*
 * Decodes the Wi-Fi network settings reported by a BLE characteristic into a WifiCurrentSetting
 * and notifies a registered callback when they change. updateValues reads a fixed byte layout of
 * addresses, a status code and an SSID. It then compares the result with previousSetting to decide
 * whether to call onWifiSettingsChange. getValue reads from the machine only while
 * m_lastReadUpdate is 0; otherwise it returns the cached currentSetting.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.machine.machine.VMiniMachine;
import com.brirerex.vmini.sdk.models.WifiCurrentSetting;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CharacWifiCurrentSetting extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00200-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00202-5C88-455F-98BA-CFE7DB1A7D1D";
    public WifiCurrentSetting currentSetting;
    /**
     * Holds the last successfully parsed setting. It is used only to suppress callbacks for a
     * value equal to the one before, compared through WifiCurrentSetting.equals.
     */
    public WifiCurrentSetting previousSetting;
    public VMiniMachine.NotificationCallback notificationCallback;

    public CharacWifiCurrentSetting() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
        currentSetting = null;
        previousSetting = null;
    }

    public WifiCurrentSetting getValue() {
        if (m_lastReadUpdate == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic WifiCurrentSetting. A read from machine will be performed.");
            readFromMachine();
        }
        return currentSetting;
    }

    public void registerNotificationCallback(VMiniMachine.NotificationCallback callback) {
        notificationCallback = callback;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiCurrentSetting.updateValues(): try to use a null characteristic");
            return;
        }
        byte[] characteristicValues = getCharacteristicValues(m_gattCharacteristic);
        if (characteristicValues == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiCurrentSetting.updateValues(): value received is null");
            return;
        }
        if (characteristicValues.length > 0) {
            try {
                currentSetting = new WifiCurrentSetting();
                // Layout: bytes 0-5 bSSID, 6-9 dNS1, 10-13 dNS2, 14-17 gateway, 18-21 subnetMask,
                // 22-25 iPV4Address, 26-27 status, 28-59 SSID. Each address byte is read with
                // getByteSigned.
                currentSetting.bSSID = new byte[6];
                for (int i = 0; i < 6; i++) {
                    currentSetting.bSSID[i] = ByteBufferManager.getByteSigned(characteristicValues, i);
                }
                currentSetting.dNS1 = new byte[4];
                for (int i = 0; i < 4; i++) {
                    currentSetting.dNS1[i] = ByteBufferManager.getByteSigned(characteristicValues, 6 + i);
                }
                currentSetting.dNS2 = new byte[4];
                for (int i = 0; i < 4; i++) {
                    currentSetting.dNS2[i] = ByteBufferManager.getByteSigned(characteristicValues, 10 + i);
                }
                currentSetting.gateway = new byte[4];
                for (int i = 0; i < 4; i++) {
                    currentSetting.gateway[i] = ByteBufferManager.getByteSigned(characteristicValues, 14 + i);
                }
                currentSetting.subnetMask = new byte[4];
                for (int i = 0; i < 4; i++) {
                    currentSetting.subnetMask[i] = ByteBufferManager.getByteSigned(characteristicValues, 18 + i);
                }
                currentSetting.iPV4Address = new byte[4];
                for (int i = 0; i < 4; i++) {
                    currentSetting.iPV4Address[i] = ByteBufferManager.getByteSigned(characteristicValues, 22 + i);
                }
                // The two-byte unsigned value at offset 26 is mapped to a WifiStatusEnum. Any
                // exception here ends parsing and is logged by the catch.
                currentSetting.wifi = WifiCurrentSetting.WifiStatusEnum.valueOf(ByteBufferManager.get2BytesUnsignedLSB(characteristicValues, 26));
                //sSID

                currentSetting.sSID = "";
                // copyOfRange pads with zeros if the value ends before byte 60, so a short packet
                // still gives 32 bytes. A name "Home" followed by NULs becomes "Home".
                String stringValue = new String(Arrays.copyOfRange(characteristicValues, 28, 60), StandardCharsets.UTF_8);
                String[] splitVal = stringValue.split("\0");
                // An SSID made only of NUL bytes splits into an empty array, so this check keeps
                // sSID as "" instead of indexing an empty array.
                if (splitVal.length > 0)
                {
                    currentSetting.sSID = splitVal[0];
                }
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiCurrentSetting.updateValues() : value updated => "+currentSetting.toString());
                // With no earlier setting, the first parse always notifies; after that, only a
                // value that differs from previousSetting does.
                boolean bTriggerNotification = (previousSetting == null) || (!previousSetting.equals(currentSetting));
                if ((notificationCallback != null) && (bTriggerNotification))
                {
                    notificationCallback.onWifiSettingsChange(null,this.currentSetting);
                }
                // Updated even when no callback is registered, so a callback registered later
                // hears only about values that differ from the latest one.
                previousSetting = currentSetting;
            } catch (Exception ex) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiCurrentSetting.updateValues() : exception " + ex.getMessage());
            }
            // Set for every non-empty value, including ones whose parsing threw.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiCurrentSetting.updateValues() : Received a GATT characteristic with bad len");
        }


    }
}

/*
 * Builds and writes the Wi-Fi settings frame. setValue lays the connection index, four addresses,
 * security key, security type, SSID and config type into a fixed 119-byte buffer, writes it
 * through writeToMachine and keeps the model in settings only when the write succeeds. getValue
 * triggers a read yet returns that stored model, because updateValues only logs and parses
 * nothing.
 */
package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.models.WifiSettingsSetup;

public class CharacWifiSettingsSetup extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00200-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00201-5C88-455F-98BA-CFE7DB1A7D1D";

    public WifiSettingsSetup settings = null;

    public CharacWifiSettingsSetup() {

        super(SERVICE_UUID,
                CHARACTERISTIC_UUID,
                false,
                false,
                true);
    }

    public WifiSettingsSetup getValue() {

        // read characteristic from machine
        readFromMachine();

        return settings;
    }

    public boolean setValue( WifiSettingsSetup settings) {

        boolean status = false;

        byte[] value = new byte[119];

        // If settings, any of its address arrays or enums, or the GATT characteristic is null,
        // this block throws; the exception is logged, false is returned and settings is left
        // unchanged.
        try {

            // Layout: byte 0 holds the index. Four-byte slots at 1, 5, 9, 13 and 17 hold DNS1,
            // DNS2, gateway, subnet mask and IPv4. The key takes bytes 21 to 84, the security type
            // 85, the SSID 86 to 117 and the config type 118.
            ByteBufferManager.setByteUnsigned(value,0, (short)settings.connectionIndex);

            // each address block starts at a fixed offset in the frame
            int start = 1;
            for(int i=0 ; i<settings.dNS1.length ; i++) {
                ByteBufferManager.setByteUnsigned(value,start, (short)settings.dNS1[i]);
                start += 1;
            }

            // Each offset is reset to a fixed value rather than carried on from the previous loop,
            // so where a slot starts never depends on the length of the array before it.
            start = 5;
            for(int i=0 ; i<settings.dNS2.length ; i++) {
                ByteBufferManager.setByteUnsigned(value,start, (short)settings.dNS2[i]);
                start += 1;
            }

            start = 9;
            for(int i=0 ; i<settings.gateway.length ; i++) {
                ByteBufferManager.setByteUnsigned(value,start, (short)settings.gateway[i]);
                start += 1;
            }

            start = 13;
            for(int i=0 ; i<settings.subnetMask.length ; i++) {
                ByteBufferManager.setByteUnsigned(value,start, (short)settings.subnetMask[i]);
                start += 1;
            }

            start = 17;
            for(int i=0 ; i<settings.iPV4Address.length ; i++) {
                ByteBufferManager.setByteUnsigned(value,start, (short)settings.iPV4Address[i]);
                start += 1;
            }

            start = 21;
            ByteBufferManager.setByteValueString(value, start, settings.securityKey);
            // The key gets a 64-byte field, so 21 + 64 = 85 is the position of the security type
            // byte.
            start += 64;

            value[start] = (byte)settings.securityType.getValue();
            start += 1;

            ByteBufferManager.setByteValueString(value, start, settings.sSID);
            // 86 + 32 = 118, the last index of the 119-byte buffer, which holds the config type.
            start += 32;

            value[start] = (byte)settings.configType.getValue();

            // write characteristic value to gatt
            m_gattCharacteristic.setValue(value);

            // send the request to server
            status = writeToMachine();

            if(status) {
                this.settings = settings;
            }

        } catch (Exception ex) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiSettingsSetup.setValue():" + ex.toString());
        }

        return status;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        // Read values are never parsed, so m_readResponseReceived is not set here.
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiSettingsSetup.updateValues() : Received a GATT characteristic with bad len");
    }
}

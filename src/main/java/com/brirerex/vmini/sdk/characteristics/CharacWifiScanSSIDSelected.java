package com.brirerex.vmini.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.Utils;
import com.brirerex.vmini.sdk.models.WifiScanSSIDSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharacWifiScanSSIDSelected extends AbstractCharacteristicHelper {

    public static String SERVICE_UUID = "E0F00200-5C88-455F-98BA-CFE7DB1A7D1D";
    public static String CHARACTERISTIC_UUID = "E0F00204-5C88-455F-98BA-CFE7DB1A7D1D";

    /**
     * Filled again on every update; callers holding this list see it cleared and refilled in
     * place.
     */
    public List networks = new ArrayList();
    public boolean dataReady = false;
    /**
     * Starts true and is set false only when a batch flag is nonzero.
     */
    public boolean finalBatch = true;


    public CharacWifiScanSSIDSelected() {

        super(SERVICE_UUID,
                CHARACTERISTIC_UUID,
                true,
                true,
                false);
    }

    public final void parseNetworks( byte[] bytes) {

        // One entry takes 1 byte of index, 1 byte of security and signal, and 32 bytes of SSID.
        final int ITEM_VALUE_LEN = 34;

        // Check if this is the final batch (that ends the update)
        if (bytes[0] != 0) {
            finalBatch = false;
        }

        // How many networks retrieved?
        int network_count = (bytes.length - 1) / ITEM_VALUE_LEN;

        // Loop on each networks received
        for (int i = 0; i < network_count; i++) {

            // Each item starts after the batch flag, at a fixed stride
            int start = 1 + i * ITEM_VALUE_LEN;

            // Check if non zeros data
            boolean non_zeros = false;
            // An all-zero slot is padding and is skipped.
            for (int j = 0; j < ITEM_VALUE_LEN; j++) {
                if (bytes[start + j] != 0)
                    non_zeros = true;
            }

            // If data is valid, then build WifiScanSSIDSelected and add it
            if (non_zeros) {
                WifiScanSSIDSelected network = new WifiScanSSIDSelected();

                network.connectionIndex = (short)ByteBufferManager.getByteUnsigned(bytes, start);
                start += 1;

                // The low nibble of the second byte holds the security type.
                int securityIndex = (ByteBufferManager.getByteUnsigned(bytes, start) & 0x0f);
                network.securityType = WifiScanSSIDSelected.SecurityTypeEnum.valueOf((short)securityIndex);

                // Bits 4 and 5 of the same byte hold the signal, so it ranges 0 to 3.
                network.signalStrength = (short)((ByteBufferManager.getByteUnsigned(bytes, start)>>4) & 0x03);
                start += 1;

                network.sSID = ByteBufferManager.getByteValueString(Arrays.copyOfRange(bytes, start, start+32));

                // Check if data is valid, thus remembering the network item
                if(network.sSID.length() != 0) {
                    networks.add(network);
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiScanSSIDSelected.updateValues() : value updated");
                }
            }
        }
    }

    public void clearDataReadyFlag() {
        dataReady = false;
    }

    public boolean getDataReadyFlag() {
        return this.dataReady;
    }

    public boolean getIsFinalBatch() {
        return this.finalBatch;
    }

    /**
     * Get last scanned SSID of Wi-Fi networks
     * @return all values from the characteristic
     */
    public List<WifiScanSSIDSelected> getLastScannedNetworks() {

        // tell the object to read the characteristic from the machine, if there has never be a notification
        if( m_lastReadUpdate == 0) {

            // read characteristic from machine
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "First get request for this notifying characteristic WifiScanSSIDSelected. A read from machine will be performed.");
            readFromMachine();
        }

        return networks;
    }

    @Override
    public String toString() {
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }

    @Override
    public void updateValues() {

        byte[] value;

        // check if characteristic is 'null'
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSSIDSelected.updateValues(): try to use a null characteristic");
            return;
        }

        // remove all previous scanned networks and reset flags
        networks.clear();
        dataReady = false;

        // final batch unless the received data says otherwise
        finalBatch = true;

        // read the updated GATT value
        value = getCharacteristicValues(m_gattCharacteristic);

        // A null or empty value is rejected here.
        if (value == null || value.length == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacWifiScanSSIDSelected.updateValues() : Received a GATT characteristic with bad len");
            return;
        }

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiScanSSIDSelected.updateValues(1): received " + value.length + " bytes");
        String data_string = Utils.getArrayAsString(value, "", true);
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacWifiScanSSIDSelected.updateValues(1): received data (" + data_string + ")");

        // Parse all networks received
        parseNetworks( value);

        // Signal a read response received
        m_readResponseReceived = true;
        // Set last, so a caller polling this flag sees only a fully parsed list.
        dataReady = true;
    }
}

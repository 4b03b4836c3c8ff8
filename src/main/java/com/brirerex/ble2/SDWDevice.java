/*
 * Holds one scanned Bluetooth device; the device is fixed, while its signal strength and scan
 * bytes can be replaced later.
 */
package com.brirerex.ble2;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan: the Bluetooth device, its last signal strength and advertising data.
 */
public class SDWDevice {

    private final BluetoothDevice device;
    private int rssi;
    private byte[] scanData;

    public SDWDevice(BluetoothDevice device, int rssi, byte[] scanData) {
        this.device = device;
        this.rssi = rssi;
        this.scanData = scanData;
    }

    public BluetoothDevice getDevice() { return device; }

    public int getRSSI() { return rssi; }

    public void setRSSI(int rssi) { this.rssi = rssi; }

    public byte[] getScanData() { return scanData; }

    public void setScanData(byte[] scanData) { this.scanData = scanData; }

    @Override
    public String toString() {
        // Prints the device address followed by the signal strength, e.g. an rssi of -60 appends "
        // (-60 dBm)"; a null device throws NullPointerException here.
        return device.getAddress() + " (" + rssi + " dBm)";
    }
}

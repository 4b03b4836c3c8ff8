/*
 * Runs a repeating Bluetooth LE scan filtered by the device's service UUIDs and keeps one
 * VertuoNextDevice wrapper per Bluetooth address. startScan clears the list, builds a new
 * ScanService with this object as its discovery listener and starts a 5000 ms timed scan. Whenever
 * that scan stops, onScanStopped starts another while keepScanning is true. stopScan clears
 * keepScanning before interrupting, and events go to the optional VertuoNEXTScannerListener.
 */
package com.brirerex.vertuonext.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.brirerex.ble2.SDWDevice;
import com.brirerex.ble2.ScanService;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes;

import java.util.ArrayList;
import java.util.UUID;

public class VertuoNextScanner implements ScanService.DeviceDiscoveryListener {


    public interface VertuoNEXTScannerListener {
        void onListContentChanged();

        void onStarted();

        void onStopped();

        void onDiscovered(VertuoNextDevice device);
    }

    public VertuoNEXTScannerListener listener = null;

    public ScanService scanService = null;
    /**
     * A raw list, but only VertuoNextDevice objects are added, in onDeviceDiscovered, which the
     * cast there and getAppliances rely on.
     */
    public ArrayList appliances = new ArrayList();
    public Activity activity;

    public ArrayList<VertuoNextDevice> getAppliances() {
        return appliances;
    }

    /**
     * True from startScan until stopScan; it decides both the restart and whether a stop is
     * reported.
     */
    public boolean keepScanning = false;
    /**
     * Lets onStarted fire once after startScan rather than on every timed restart.
     */
    public boolean startNotifyPending = false;


    public boolean isScanning() {
        // scanService stays null until the first startScan.
        if (scanService == null) return false;
        return scanService.isScanning();
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int rssi, byte[] scanData) {
        // A repeat sighting of a known address updates that wrapper's RSSI and scan data and
        // reports onListContentChanged, not onDiscovered.
        for (int i = 0; i < appliances.size(); i++) {
            SDWDevice dev = ((VertuoNextDevice) appliances.get(i)).getScannedDevice();
            if (dev.getDevice().getAddress().equals(device.getAddress())) {
                dev.setRSSI(rssi);
                dev.setScanData(scanData);
                if (listener != null)
                    listener.onListContentChanged();
                return;
            }
        }
        SDWDevice newDevice = new SDWDevice(device, rssi, scanData);
        VertuoNextDevice sdwb100Device = new VertuoNextDevice(newDevice);
        sdwb100Device.initialize(activity);
        if (listener != null)
            listener.onDiscovered(sdwb100Device);
        appliances.add(sdwb100Device);
    }

    @Override
    public void onScanInterrupted() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan interrupted...");
        // While keepScanning is true an interruption is not reported as a stop.
        if (listener != null && !keepScanning)
            listener.onStopped();
    }

    @Override
    public void onScanStarted() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan started...");
        if (listener != null && startNotifyPending) {
            startNotifyPending = false;
            listener.onStarted();
        }
    }

    @Override
    public void onScanStopped() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan stopped...");
        if (listener != null && !keepScanning)
            listener.onStopped();
        // Restart the timed scan until stopScan() is called
        if (keepScanning) {
            UUID[] supportedServices = DeviceGATTAttributes.getDeviceUUIDFilters();
            scanService.scanDevices(supportedServices, 5000);
        }
    }

    public void startScan(Activity activit, VertuoNEXTScannerListener listene) {
        activity = activit;
        appliances.clear();
        listener = listene;
        if (listener != null) {
            listener.onListContentChanged();
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // Each startScan replaces scanService with a new one, so stopScan and isScanning act only
        // on the latest.
        scanService = new ScanService();
        scanService.setDeviceDiscoveryListener(this);
        scanService.init(bluetoothManager.getAdapter());
        keepScanning = true;
        startNotifyPending = true;
        UUID[] supportedServices = DeviceGATTAttributes.getDeviceUUIDFilters();
        scanService.scanDevices(supportedServices, 5000);
    }

    /**
     * Needs a prior startScan; scanService is null before that.
     */
    public void stopScan() {
        keepScanning = false;
        scanService.interruptScanDevices();
    }
}

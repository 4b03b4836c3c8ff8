package com.brirerex.barista.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.brirerex.barista.sdk.GATTattributes.DeviceGATTAttributes;
import com.brirerex.ble2.SDWDevice;
import com.brirerex.ble2.ScanService;
import com.brirerex.ble2.Tracer;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Wraps ScanService for the app: keeps one BaristaDevice per Bluetooth address and keeps a scan
 * running in 5 second windows while scanRequested is true.
 */
public class BaristaScanner implements ScanService.DeviceDiscoveryListener {


    /**
     * Reception of BLE scan events
     */
    public interface BaristaScannerListener {

        /**
         * List update
         */
        public void onListContentChanged();

        /**
         * New device discovered
         *
         * @param device discovered
         */
        public void onDiscovered(BaristaDevice device);

        /** Scan started */
        public void onStarted();

        /** Scan stopped */
        public void onStopped();
    }


    /** Activity */
    public Activity activity = null;
    /** Events listener */
    public BaristaScannerListener listener = null;
    /** Scan service instance */
    public ScanService scanService = null;

    /** List of scanned devices */
    public ArrayList<BaristaDevice> appliances = new ArrayList<>();

    /** User started the scan*/
    public boolean scanRequested = false;

    /** Start pending */
    public boolean startPending = false;


    /**
     * Constructor
     */
    public BaristaScanner() {
    }

    /**
     * Running appliances list
     *
     * @return list
     */
    public ArrayList<BaristaDevice> getAppliances() {
        return appliances;
    }

    /**
     * Scanning in progress
     *
     * @return true if scan running
     */
    public boolean isScanning() {
        if (scanService == null)
            return false;
        return scanService.isScanning();
    }

    /**
     * Called by scan service upon new device detection, added it to list
     *
     * @param device discovered device
     * @param i      rssi
     * @param bytes  advertising data
     */
    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int i, byte[] bytes) {
        for (int index = 0; index < appliances.size(); index++) {
            SDWDevice curDev = appliances.get(index).getScannedDevice();
            // Devices are matched by address, so a repeat advertisement only refreshes RSSI and
            // scan data and never adds a duplicate entry.
            if (curDev.getDevice().getAddress().equals(device.getAddress())) {
                curDev.setRSSI(i);
                curDev.setScanData(bytes);
                if (listener != null)
                    listener.onListContentChanged();
                return;
            }
        }
        // fill appliance
        SDWDevice sdwDevice = new SDWDevice(device, i, bytes);
        // A new device is initialised with the activity from startScan, so startScan must run
        // before any discovery arrives.
        BaristaDevice baristaDevice = new BaristaDevice(sdwDevice);
        baristaDevice.initialize(activity);
        if (listener != null) {
            // The listener sees the device before it is added, so getAppliances() called inside
            // onDiscovered does not yet contain it.
            listener.onDiscovered(baristaDevice);
        }
        appliances.add(baristaDevice);
    }

    /**
     * Called by scan service upon scan interruption
     */
    @Override
    public void onScanInterrupted() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan interrupted...");
        if (listener != null) {
            // While the user still wants scanning, an interruption is not reported as a stop.
            if (!scanRequested) {
                listener.onStopped();
            }
        }
    }

    /**
     * Called by scan service upon start scan
     */
    @Override
    public void onScanStarted() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan started...");
        if (listener != null) {
            // onStarted fires only once per startScan; the automatic restarts after each 5 second
            // window do not repeat it.
            if (startPending) {
                startPending = false;
                listener.onStarted();
            }
        }
    }

    /**
     * Called by scan service upon stop scan
     */
    @Override
    public void onScanStopped() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan stopped...");
        if (listener != null) {
            if (!scanRequested) {
                listener.onStopped();
            }
        }
        // Each window ends with onScanStopped, so restarting here keeps scanning going until
        // stopScan clears scanRequested.
        if (scanRequested) {
            // continue scan
            UUID[] filteredUUID = DeviceGATTAttributes.getDeviceUUIDFilters();
            scanService.scanDevices(filteredUUID, 5000L);
        }
    }

    /**
     * start scan, clear any previous appliances
     *
     * @param activity activity
     * @param listener listener for callback
     */
    public void startScan(Activity activity, BaristaScannerListener listener) {
        // init scan service
        this.activity = activity;
        // Clearing first and then notifying lets the UI empty its list before new results arrive.
        appliances.clear();
        this.listener = listener;
        if (listener != null) {
            listener.onListContentChanged();
        }
        final BluetoothManager mBluetoothManager = (BluetoothManager) this.activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // A fresh ScanService is built on every call, and the earlier one is no longer referenced.
        scanService = new ScanService();
        scanService.setDeviceDiscoveryListener(this);
        scanService.init(mBluetoothManager.getAdapter());
        // Both flags are set before scanDevices so the started and stopped callbacks see the new
        // state.
        scanRequested = true;
        startPending = true;
        // start scan for 5 sec, restarted on stop while requested
        UUID[] filteredUUID = DeviceGATTAttributes.getDeviceUUIDFilters();
        scanService.scanDevices(filteredUUID, 5000L);
    }

    /**
     * Stop scan
     */
    public void stopScan() {
        // Cleared before interrupting, so the stop callback neither restarts the scan nor hides
        // the onStopped event; scanService must exist, meaning startScan was called first.
        scanRequested = false;
        scanService.interruptScanDevices();
    }
}

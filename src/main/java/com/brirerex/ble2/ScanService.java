/*
 * Wraps the Android BLE scanner so that only one scan runs at a time. init supplies the adapter;
 * scanDevices starts a low-latency scan and sets a timeout on a main-looper handler; every result,
 * and each start or end event, goes to the discovery listener. A timeout and an interrupt both end
 * the scan through stopScan, which cancels the timeout and clears the scanning flag, while a scan
 * failure clears the same state directly. Without init, scanDevices only logs an error.
 */
package com.brirerex.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One scan period at a time: scanDevices() scans for devices advertising one of the given
 * services, reports each result to the listener and stops by itself after the timeout
 * (onScanStopped); interruptScanDevices() ends it early (onScanInterrupted).
 */
public class ScanService {

    public interface DeviceDiscoveryListener {
        void onDeviceDiscovered(BluetoothDevice device, int rssi, byte[] scanRecord);
        void onScanStarted();
        void onScanStopped();
        void onScanInterrupted();
    }

    /**
     * Read at each event, so it can be set or replaced at any time; with none set, events are
     * dropped.
     */
    private DeviceDiscoveryListener listener;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner scanner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning = false;

    private final Runnable stopAfterTimeout = new Runnable() {
        @Override
        public void run() {
            // Reports only when stopScan found a scan still running.
            if (stopScan() && listener != null) listener.onScanStopped();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (listener == null) return;
            // A result without a parsed record is passed on with a null record.
            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
            listener.onDeviceDiscovered(result.getDevice(), result.getRssi(), record);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ScanService.onScanFailed(): " + errorCode);
            handler.removeCallbacks(stopAfterTimeout);
            scanning = false;
            if (listener != null) listener.onScanStopped();
        }
    };

    public void setDeviceDiscoveryListener(DeviceDiscoveryListener listener) {
        this.listener = listener;
    }

    public void init(BluetoothAdapter adapter) {
        bluetoothAdapter = adapter;
    }

    public boolean isScanning() {
        return scanning;
    }

    @SuppressLint("MissingPermission")
    public void scanDevices(UUID[] serviceUuids, long timeoutMs) {
        // The scanner is fetched again on every call; when the adapter returns none, the call logs
        // and returns with no listener event.
        if (bluetoothAdapter == null || (scanner = bluetoothAdapter.getBluetoothLeScanner()) == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ScanService.scanDevices(): no Bluetooth LE scanner");
            return;
        }
        // A running scan is stopped silently and its timeout cancelled, so a restart shows the
        // listener only a second onScanStarted.
        if (scanning) stopScan();
        List<ScanFilter> filters = new ArrayList<>();
        // Null or no UUIDs leave the filter list empty, so every advertising device is reported;
        // with several UUIDs, a device advertising any one of them matches.
        if (serviceUuids != null) {
            for (UUID uuid : serviceUuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, scanCallback);
        scanning = true;
        if (listener != null) listener.onScanStarted();
        // E.g. a timeout of 10000 ends the scan ten seconds after this point with onScanStopped.
        handler.postDelayed(stopAfterTimeout, timeoutMs);
    }

    public void interruptScanDevices() {
        if (stopScan() && listener != null) listener.onScanInterrupted();
    }

    @SuppressLint("MissingPermission")
    private boolean stopScan() {
        handler.removeCallbacks(stopAfterTimeout);
        // Returning false tells the caller to send no event.
        if (!scanning) return false;
        scanning = false;
        if (scanner != null) scanner.stopScan(scanCallback);
        return true;
    }
}

package com.brirerex.vmini.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.brirerex.ble2.SDWDevice;
import com.brirerex.ble2.ScanService;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes;

import java.util.ArrayList;
import java.util.UUID;

/**
 * VMiniScanner class
 * This class scans for (near) BLE devices and stores in a list every VMini device
 * detected with its SDWDevice class .
 */
public class VMiniScanner implements ScanService.DeviceDiscoveryListener {

	// Listener to use when the scanner detects a device or its content has changed
	public VMiniScannerListener listener = null;

	// Scanning service
	public ScanService scanService = null;

	// Device list
	public ArrayList<VMiniDevice> appliances = new ArrayList<VMiniDevice>();
	/**
	 * True between startScan() and stopScan(). While true, each ended scan period starts another
	 * one, and the stop events are not passed on to the listener.
	 */
	public boolean keepScanning = false;
	/**
	 * Makes onStarted() fire once per startScan(), not on every five-second restart.
	 */
	public boolean startPending = false;
	public Activity activity;

	/**
	 * Listener class for scanning
	 */
	public interface VMiniScannerListener {

		/**
		 * Called when the scan has started
		 */
		void onStarted();

		/**
		 * Called when the scan is stopped
		 */
		void onStopped();

		/**
		 * Called when a new device is discovered
		 */
		void onDiscovered(VMiniDevice device);

		/**
		 * Called when the list content has changed
		 */
		void onListContentChanged();
	}

	//--------------------------------------------------------------------------
	// Data
	//--------------------------------------------------------------------------

	/**
	 * Getter of the device list
	 * @return the list of devices
	 */
	public ArrayList<VMiniDevice> getAppliances() {
		return appliances;
	}

	/**
	 * Getter for the scanning status
	 * @return the scanning status
	 */
	public boolean isScanning() {
		if (scanService == null) {
			return false;
		}

		return scanService.isScanning();
	}

	//--------------------------------------------------------------------------
	// Device discovered callback
	//--------------------------------------------------------------------------

	@Override
	public void onDeviceDiscovered(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Search if the device exists in the list
		boolean exist = false;
		// Devices are matched by Bluetooth address, so a device seen again updates its entry
		// instead of being added twice.
		for(int index=0; index<appliances.size(); index++) {
			VMiniDevice candidate = appliances.get(index);
			SDWDevice sdwCandidate = candidate.getScannedDevice();

			// Assumes every stored entry has a scanned device. Entries are built only from scan
			// results, which holds this.
			if (sdwCandidate.getDevice().getAddress().equals(device.getAddress())) {
				exist = true;
				sdwCandidate.setRSSI(rssi);
				sdwCandidate.setScanData(scanRecord);
				if (listener != null) listener.onListContentChanged();
				break;
			}
		}

		// Add device
		if (!exist) {
			SDWDevice sdwDevice = new SDWDevice(device, rssi, scanRecord);
			VMiniDevice vMiniDevice = new VMiniDevice(sdwDevice);
			// Initialized with the activity saved by startScan(). A discovery before startScan()
			// would pass null.
			vMiniDevice.initialize(activity);

			// The listener is told before the device is added, so inside onDiscovered() the list
			// does not yet contain it.
			if (listener != null) listener.onDiscovered(vMiniDevice);
			appliances.add(vMiniDevice);
		}
	}

	@Override
	public void onScanInterrupted() {
		Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan interrupted...");
		if (listener != null) {
			// An interruption from stopScan() clears keepScanning first, so only then is
			// onStopped() reported.
			if (!keepScanning) {
				listener.onStopped();
			}
		}
	}

	@Override
	public void onScanStarted() {
		Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan started...");
		if (listener != null) {
			if (startPending) {
				startPending = false;
				listener.onStarted();
			}
		}
	}

	@Override
	public void onScanStopped() {
		Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "Scan stopped...");
		if (listener != null) {
			if (!keepScanning) {
				listener.onStopped();
			}
		}

		// Restart a new scan period while scanning has not been stopped
		if (keepScanning) {
			UUID[] serviceUuids = DeviceGATTAttributes.getDeviceUUIDFilters();
			scanService.scanDevices(serviceUuids, 5000L);
		}
	}

	/**
	 * startScan
	 */
	public void startScan(Activity activity, VMiniScannerListener listener) {
		// Initialize device list
		this.activity = activity;

		// The list is cleared in place rather than replaced, so callers holding it from
		// getAppliances() see it empty.
		appliances.clear();
		this.listener = listener;
		if (this.listener != null) {
			this.listener.onListContentChanged();
		}

		// Get the Bluetooth manager
		BluetoothManager bluetoothManager = (BluetoothManager) this.activity.getSystemService(Context.BLUETOOTH_SERVICE);

		// Start scan service
		scanService = new ScanService();
        scanService.setDeviceDiscoveryListener(this);
        scanService.init(bluetoothManager.getAdapter());

		// Set before scanDevices() so the first onScanStarted() and onScanStopped() see the
		// running state.
		keepScanning = true;
		startPending = true;
		UUID[] serviceUuids = DeviceGATTAttributes.getDeviceUUIDFilters();
		scanService.scanDevices(serviceUuids, 5000L);
	}

	public void stopScan() {
		keepScanning = false;
		// Throws if startScan() never ran, since scanService is still null. The guard in
		// VMiniInterface prevents this.
		scanService.interruptScanDevices();
	}

}

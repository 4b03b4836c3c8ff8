package com.brirerex.vmini.sdk;

import android.app.Activity;

import com.brirerex.vmini.sdk.models.FotaCommand;
import com.brirerex.vmini.sdk.models.MachineToken;
import com.brirerex.vmini.sdk.models.PairingStatus;
import com.brirerex.vmini.sdk.models.Request;
import com.brirerex.vmini.sdk.models.SDKError;
import com.brirerex.vmini.sdk.models.WifiIotMarket;
import com.brirerex.vmini.sdk.models.WifiScanSelection;
import com.brirerex.vmini.sdk.models.WifiSettingsSetup;

import java.util.ArrayList;

/**
 * VMiniInterface singleton class.
 * This is the only interface to be accessed from the application implementing
 * the VMini SDK.
 *
 */
public class VMiniInterface implements VMiniScanner.VMiniScannerListener {
	/**
	 * Shared instance returned by getInstance(). The constructor is public, so other instances can
	 * still be created, and each one builds its own scanner.
	 */
	public static VMiniInterface INSTANCE = new VMiniInterface();
	/**
	 * Built once in the constructor and never replaced, so the scan methods never see it as null.
	 */
	public VMiniScanner scanner = null;
	/**
	 * Set only after connect() succeeds and cleared only after disconnect() succeeds. A device
	 * that drops the link on its own stays here but fails isConnected().
	 */
	public VMiniDevice device = null;
	/**
	 * Reset to 0 on each new connection attempt. Nothing here raises it, so getProgress() reports
	 * whatever other code has written.
	 */
	public int progress = 0;

	/**
	 * Type of the callback function.
	 */
	public interface FunctionCallbackListener {
		/**
		 * Callback function.
		 * @param error sdkError
		 * @param result result of the function
		 */
		public void onResult(SDKError error, Object result);
	}

	/**
	 * Get the version of this software.
	 */
	public String version = "0.6.20";

	/**
	 * Constructor.
	 */
	public VMiniInterface()  {
		// The scanner has no scan service until startScan(). Until then isScanning() is false and
		// the device list is empty.
		scanner = new VMiniScanner();
	}

	/**
	 * getDevices()
	 * This function returns the list of all visible devices. This function is
	 * not a Bluetooth interaction, this is just returning the content of a
	 * table.
	 * @param callback list of discovered device
	 */
	public void getDevices(final FunctionCallbackListener callback) {
		// A null callback makes the call a silent no-op. Every callback method here follows this
		// rule, so no error is reported without a listener.
		if (callback == null) return;

		// Passes the scanner's own list, not a copy. The scanner clears it and adds to it during
		// later scans.
		callback.onResult(null,  scanner.getAppliances());
	}

	/**
	 * getIsConnected
	 * This function returns true if the appliance is connected, false otherwise.
	 * It is not a Bluetooth interaction, this is just returning the content
	 * of a variable.
	 */
	public void getIsConnected(final FunctionCallbackListener callback) {
		if (callback == null) return;

		// The null check comes first so isConnected() is never called on a missing device.
		callback.onResult(null, (device != null) && (device.isConnected()));
	}

	/**
	 * Synchronous form of getDevices(callback). It returns the same live list.
	 */
	public ArrayList<VMiniDevice> getDevices() {
		return scanner.getAppliances();
	}

	public boolean getIsConnected() {
		return (device != null) && (device.isConnected());
	}

	/**
	 * getDevice
	 */
	private VMiniDevice getDevice() {
		return device;
	}

	/**
	 * setDevice
	 */
	private void setDevice(VMiniDevice device) {
		this.device = device;
	}

	//--------------------------------------------------------------------------
	// Singleton
	//--------------------------------------------------------------------------

	public static VMiniInterface getInstance() {
		return INSTANCE;
	}

	//--------------------------------------------------------------------------
	// Interface functions
	//--------------------------------------------------------------------------

	/**
	 * connect
	 * This function connects to the device given as a parameter, on a separate thread.
	 * @param device - Device to connect to.
	 */
	public void connect(final FunctionCallbackListener callback, final VMiniDevice device) {
		// The device argument is not null-checked. A null device throws here, on the caller's
		// thread.
		if (callback == null) return;

		// A device that is already connected is refused and not adopted as the current device,
		// even if another device is current.
		if (device.isConnected()) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_ALREADY_CONNECTED), false);
		} else {
			progress = 0;
			// The connection runs on a new thread, so the callback is invoked from that background
			// thread and not from the caller's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// On success the new device replaces any previous one without disconnecting
					// it. Each call starts its own thread, so two overlapping connects race to
					// setDevice().
					if (device.connect()) {
						// The device is stored before the callback runs, so calls made from inside
						// the callback already see it as current.
						setDevice(device);
						callback.onResult(null, true);
					}
					else {
						callback.onResult(new SDKError(SDKError.SDKErrorType.CONNECTION_FAILED), false);
					}
				}
			}).start();
		}
	}

	/**
	 * destroy
	 * Returns the version of the SDK.
	 */
	public void destroy(final FunctionCallbackListener callback) {
		// Only reports the version. No connection or scan is stopped here.
		if (callback == null) return;

		callback.onResult(null,  version);
	}

	/**
	 * Disconnect
	 * Disconnect from the VMini device, on a separate thread.
	 */
	public void disconnect(final FunctionCallbackListener callback) {
		if (callback == null) return;

		// Checked on the caller's thread. The background thread disconnects the device checked
		// here.
		if ((device != null) && (device.isConnected())) {
			final VMiniDevice current = device;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (current.disconnect()) {
						// Cleared only when the disconnect succeeds. After a failure the device
						// stays current.
						setDevice(null);
						callback.onResult(null,  true);
					}
					else {
						callback.onResult(new SDKError(SDKError.SDKErrorType.DISCONNECTION_FAILED), false);
					}
				}
			}).start();
		} else {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), false);
		}
	}

	/**
	 * Device Assets versions
	 *
	 * @param callback
	 */
	public void getAssetVersions(final FunctionCallbackListener callback) {

		// Combined guard: without a callback it returns silently, and without a connected device
		// it reports DEVICE_NOT_CONNECTED. The result is null in both error cases.
		if ((callback == null) || !((device != null) && (device.isConnected()))) {
			if (callback != null) {
				callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
			}
			return;
		} else {
			callback.onResult(null,  device.getAssetVersions());
		}
	}

	/**
	 * Firmware revision
	 * @param callback
	 */
	public void getFirmwareRevision(final FunctionCallbackListener callback) {
		if (callback == null) return;

		// Same gate as the other getters. The result is null with DEVICE_NOT_CONNECTED when no
		// current device exists or the link is down.
		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getFirmwareRevision());
		}
	}

	/**
	 * FOTA status
	 *
	 * @param callback
	 */
	public void getFotaStatus(final FunctionCallbackListener callback) {
 	   if (callback == null) return;

 	   if (!((device != null) && (device.isConnected()))) {
 		   callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
 	   }
 	   else {
 		   callback.onResult(null,  device.getFotaStatus());
 	   }
	}

	public boolean getIsScanning() {
		return scanner.isScanning();
	}

	/**
	 * Manufacturer name
	 * @param callback
	 */
	public void getManufacturerName(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getManufacturerName());
		}
	}

	/**
	 * Model Number
	 * @param callback
	 */
	public void getModelNumber(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getModelNumber());
		}
	}

	/**
	 * pairing status
	 *
	 * @param callback
	 */
	public void getPairingStatus(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getPairingStatus());
		}
	}

	/**
	 * Profile version
	 *
	 * @param callback
	 */
	public void getProfileVersion(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getProfileVersion());
		}
	}

	/**
	 * progress
	 *
	 * @param callback
	 */
	public void getProgress(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if ((device != null) && (device.isConnected())) {
			// Reported only while connected, even though the value itself is independent of the
			// device.
			callback.onResult(null,  progress);
		} else {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
	}

	/**
	 * Response
	 * @param callback
	 */
	public void getResponse(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getResponse());
		}
	}

	/**
	 * Serial Number
	 * @param callback
	 */
	public void getSerialNumber(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getSerialNumber());
		}
	}

	/**
	 * Shadow Header
	 * @param callback
	 */
	public void getShadowHeader(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getShadowHeader());
		}
	}

	/**
	 * Shadow Update
	 * @param callback
	 */
	public void getShadowUpdate(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getShadowUpdate());
		}
	}

	/**
	 * Software Revision
	 *
	 * @param callback
	 */
	public void getSoftwareRevision(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getSoftwareRevision());
		}
	}

	public String getVersion() {
		return version;
	}

	/**
	 * WiFi Current Setting
	 *
	 * @param callback
	 */
	public void getWifiCurrentSetting(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getWifiCurrentSetting());
		}
	}

	/**
	 * WiFi IoT market
	 *
	 * @param callback
	 */
	public void getWifiIotMarket(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getWifiIotMarket());
		}
	}

	/**
	 * WiFi Mac Address
	 *
	 * @param callback
	 */
	public void getWifiMacAddress(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getWifiMacAddress());
		}
	}

	/**
	 * WiFi Scan SSID Selected
	 * @param callback
	 */
	public void getWifiScanSSIDSelected(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			callback.onResult(null,  device.getWifiScanSSIDSelected());
		}
	}

	/**
	 * initialize
	 * Returns the version of the SDK.
	 */
	public void initialize(final FunctionCallbackListener callback) {
		if (callback == null) return;

		callback.onResult(null,  version);
	}

	/**
	 * Scan
	 * Start scanning for VMini devices. Returns the current list of devices.
	 */
	public void scan(final FunctionCallbackListener callback, Activity activity) {
		if (callback == null) return;

		// A second scan is refused while one runs. startScan() would otherwise clear the list and
		// replace the scan service.
		if (scanner.isScanning()) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.SCAN_ALREADY_RUNNING), null);
		} else {
	        // This instance registers as the listener. Its listener methods are empty, so scan
	        // events do not reach the application.
	        scanner.startScan(activity, this);

			// Called right after startScan() cleared the list, so this is normally empty. Devices
			// appear in the same list object as they are found.
			callback.onResult(null,  scanner.getAppliances());
		}
	}

	/**
	 * FOTA command
 	 * setFotaCommand
 	 * @param command Fota command given from the ui
 	 */
	public void setFotaCommand(FunctionCallbackListener callback, FotaCommand command) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			// The callback echoes the argument given, not a value read back from the device.
			device.setFotaCommand(command);
			callback.onResult(null, command);
		}
	}

	/**
	 * Machine Token
	 * @param token machine token given from the ui
	 */
	public void setMachineToken(FunctionCallbackListener callback, MachineToken token) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			device.setMachineToken(token);
			callback.onResult(null, token);
		}
	}

	/**
	 * Pairing Status
	 * @param status
	 */
	public void setPairingStatus(FunctionCallbackListener callback, PairingStatus status) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			device.setPairingStatus(status);
			callback.onResult(null, status);
		}
	}

	/**
	 * Request
	 * @param request
	 */
	public void setRequest(FunctionCallbackListener callback, Request request) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			device.setRequest(request);
			callback.onResult(null, request);
		}
	}

	/**
	 * setWifiIotMarket
	 * @param market IoT market.
	 */
	public void setWifiIotMarket(FunctionCallbackListener callback, WifiIotMarket market) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			device.setWifiIotMarket(market);
			callback.onResult(null, market);
		}
	}

	/**
	 * WiFi Scan Selection
	 * @param selection machine selected by the user given from the ui
	 */
	public void setWifiScanSelection(FunctionCallbackListener callback, WifiScanSelection selection) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			device.setWifiScanSelection(selection);
			callback.onResult(null, selection);
		}
	}

	/**
	 * WiFi Settings Setup
 	 * @param setup setup given from ui
 	 */
	public void setWifiSettingsSetup(FunctionCallbackListener callback, WifiSettingsSetup setup) {
		if (callback == null) return;

		if (!((device != null) && (device.isConnected()))) {
			callback.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
		}
		else {
			device.setWifiSettingsSetup(setup);
			callback.onResult(null, setup);
		}
	}

	/**
	 * stopScanning
	 */
	public void stopScanning(final FunctionCallbackListener callback) {
		if (callback == null) return;

		if (scanner.isScanning()) {
			// Stops the periodic restart. The list keeps the devices found so far and is returned
			// here.
			scanner.stopScan();
			callback.onResult(null,  scanner.getAppliances());
		} else {
			callback.onResult(new SDKError(SDKError.SDKErrorType.SCAN_NOT_RUNNING), null);
		}
	}

	//--------------------------------------------------------------------------
	// Scanner Listener
	//--------------------------------------------------------------------------

	/**
	 * Called when the scan has started
	 */
	@Override
	public void onStarted() {
	}

	/**
	 * Called when the scan is stopped
	 */
	@Override
	public void onStopped() {
	}

	/**
	 * Called when a new device is discovered
	 */
	@Override
	public void onDiscovered(VMiniDevice device) {
	}

	/**
	 * Called when the list content has changed
	 */
	@Override
	public void onListContentChanged() {
	}
}

/*
 * A single shared instance exposes Bluetooth scanning and one connected device through callback
 * methods. Each callback method does nothing when its listener is null; otherwise it reports
 * through onResult, with either an SDKError and a null or false value, or a null error and the
 * result. Device reads and writes first require connectedDevice to be set and report isConnected,
 * else they report DEVICE_NOT_CONNECTED. connect and disconnect call their listener from a new
 * thread, while the other methods call it on the caller's thread. Scanning goes to a
 * VertuoNextScanner made in the constructor, which registers this object as its listener.
 */
package com.brirerex.vertuonext.sdk;

import android.app.Activity;

import com.brirerex.vertuonext.sdk.models.CCMID;
import com.brirerex.vertuonext.sdk.models.CCommandReq;
import com.brirerex.vertuonext.sdk.models.CErrorSelection;
import com.brirerex.vertuonext.sdk.models.CGeneralUserSettings;
import com.brirerex.vertuonext.sdk.models.CIotMarketName;
import com.brirerex.vertuonext.sdk.models.CTXLevelChangeRequest;
import com.brirerex.vertuonext.sdk.models.CWifiScanSelection;
import com.brirerex.vertuonext.sdk.models.CWifiSetup;
import com.brirerex.vertuonext.sdk.models.SDKError;

import java.util.ArrayList;

public class VertuoNextInterface implements VertuoNextScanner.VertuoNEXTScannerListener {
    /**
     * Created eagerly when the class loads; the field is public and not final, so getInstance
     * returns whatever it holds at the time of the call.
     */
    public static VertuoNextInterface instance = new VertuoNextInterface();
    public VertuoNextScanner scanner;
    public VertuoNextDevice connectedDevice;
    /**
     * Within this class it is only ever set to 0, here and at the start of connect, and
     * getProgress reports it only while a device is connected.
     */
    public int progress;
    public String version;

    public void getDevices(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        // getAppliances returns the scanner's own list field, so the listener receives the live
        // list, which later discoveries keep growing.
        listener.onResult(null, scanner.getAppliances());
    }


    public void getIsConnected(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        // A device that was connected and then dropped stays in connectedDevice, but this reports
        // false because isConnected is asked each time.
        listener.onResult(null, (connectedDevice != null && connectedDevice.isConnected()));
    }


    /**
     * Synchronous forms of the two callback methods above, returning the same values directly.
     */
    public ArrayList<VertuoNextDevice> getDevices() {
        return scanner.getAppliances();
    }


    public boolean getIsConnected() {
        return (connectedDevice != null && connectedDevice.isConnected());
    }


    public VertuoNextInterface() {
        scanner = new VertuoNextScanner();
        connectedDevice = null;
        progress = 0;
        version = "0.2.12";
    }

    public static VertuoNextInterface getInstance() {
        return instance;
    }

    /**
     * The already-connected check runs synchronously on the caller's thread; otherwise the device
     * work and the listener call happen on a new thread. A device held from an earlier connect is
     * not disconnected here; on success connectedDevice just moves to the new one.
     */
    public void connect(final FunctionCallbackListener listener, final VertuoNextDevice device) {
        if (listener == null)
            return;
        if (device.isConnected()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_ALREADY_CONNECTED), false);
            return;
        }
        progress = 0;
        new java.lang.Thread(new Runnable() {
            @Override
            public void run() {
                boolean res = device.connect();
                if (res) {
                    // connectedDevice is assigned before the listener is notified, so a getter
                    // called from inside onResult sees the new device.
                    connectedDevice = device;
                    listener.onResult(null, true);
                } else {
                    listener.onResult(new SDKError(SDKError.SDKErrorType.CONNECTION_FAILED), false);
                }
            }
        }).start();
    }

    public void destroy(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        // Only the version string is reported; no scan or connection state is changed.
        listener.onResult(null, version);
    }

    public void disconnect(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        // The connection is checked here, on the caller's thread, and the worker thread acts on
        // the device captured at that point.
        if (connectedDevice == null || !connectedDevice.isConnected()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), false);
            return;
        }
        final VertuoNextDevice device = connectedDevice;
        new java.lang.Thread(new Runnable() {
            @Override
            public void run() {
                boolean res = device.disconnect();
                if (res) {
                    // The listener runs before the field is cleared, so callbacks
                    // made from inside onResult still see the device as current.
                    listener.onResult(null, true);
                    connectedDevice = null;
                } else {
                    // On failure connectedDevice keeps the device, so later calls still reach it
                    // while it reports isConnected.
                    listener.onResult(new SDKError(SDKError.SDKErrorType.DISCONNECTION_FAILED), false);
                }
            }
        }).start();
    }

    /**
     * The same pattern holds for every device read below: the device's value is passed straight to
     * the listener when connected, and DEVICE_NOT_CONNECTED with a null value is reported
     * otherwise.
     */
    public void getCMIDType(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getCMIDType());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getCommandRsp(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getCommandRsp());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getErrorInformation(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getErrorInformation());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getErrorSelection(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getErrorSelection());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getGeneralUserSettings(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getGeneralUserSettings());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getIotMarketName(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getIotMarketName());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public boolean getIsScanning() {
        return scanner.isScanning();
    }

    /**
     * Unlike the other device calls, this needs only a device to be held, not connected, so after
     * a connection drops its code can still be read. It returns 0 when no device was ever
     * connected or a successful disconnect cleared the field.
     */
    public int getLastDisconnectionErrorCode() {
        if (connectedDevice != null)
            return connectedDevice.lastDisconnectionErrorCode();
        return 0;
    }

    public void getMachineInfo(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getMachineInfo());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getMachineSpecificParams(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getMachineSpecificParams());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getMachineStatus(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getMachineStatus());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getProfileVersion(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getProfileVersion());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getProgress(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice == null || !connectedDevice.isConnected()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
            return;
        }
        // The int is boxed, so the listener receives an Integer; right after connect it is 0.
        listener.onResult(null, progress);
    }

    public void getSerialNumber(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getSerialNumber());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }



    /**
     * Returns the string set in the constructor, the same one initialize and destroy report.
     */
    public String getVersion() { return version; }

    public void getWifiCurrentSetup(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getWifiCurrentSetup());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void getWifiScanResult(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            listener.onResult(null, connectedDevice.getWifiScanResult());
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void initialize(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        // Only the version is reported; scanning is not started here, and scan must be called for
        // that.
        listener.onResult(null, version);
    }

    /**
     * The scanner events are received but ignored, so callers learn about devices only by reading
     * the list from getDevices, scan or stopScanning.
     */
    @Override
    public void onDiscovered(final VertuoNextDevice device) {
    }

    @Override
    public void onListContentChanged() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }


    public void scan(final FunctionCallbackListener listener, final Activity activity) {
        if (listener == null)
            return;
        // A second scan while one runs is refused, and the current list is left untouched.
        if (scanner.isScanning()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.SCAN_ALREADY_RUNNING), null);
            return;
        } else {
            scanner.startScan(activity, this);
            // startScan has just cleared the list, so this result holds only the devices found by
            // the time startScan returns, and it keeps growing afterwards.
            listener.onResult(null, scanner.getAppliances());
        }
    }


    /**
     * The setters below all work this way: the value is handed to the device synchronously, then
     * the argument itself is echoed back. Success means only that a device was connected at the
     * time of the call; nothing is read back from the device.
     */
    public void setCMID(final FunctionCallbackListener listener, final CCMID cMIDToSet) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setCMID(cMIDToSet);
            listener.onResult(null, cMIDToSet);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void setCommandReq(final FunctionCallbackListener listener, final CCommandReq commandReqToSet) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setCommandReq(commandReqToSet);
            listener.onResult(null, commandReqToSet);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void setErrorSelection(final FunctionCallbackListener listener, final CErrorSelection errorSelectionToSet) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setErrorSelection(errorSelectionToSet);
            listener.onResult(null, errorSelectionToSet);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void setGeneralUserSettings(final FunctionCallbackListener listener, final CGeneralUserSettings generalUserSettingsToSet) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setGeneralUserSettings(generalUserSettingsToSet);
            listener.onResult(null, generalUserSettingsToSet);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void setIotMarketName(final FunctionCallbackListener listener, final CIotMarketName iotMarketNameToSet) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setIotMarketName(iotMarketNameToSet);
            listener.onResult(null, iotMarketNameToSet);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void setTXLevelChangeRequest(final FunctionCallbackListener listener, final CTXLevelChangeRequest tXLevelChangeRequestToSet) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setTXLevelChangeRequest(tXLevelChangeRequestToSet);
            listener.onResult(null, tXLevelChangeRequestToSet);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void setWifiScanSelection(final FunctionCallbackListener listener, final CWifiScanSelection wifiScanSelectionToSet) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setWifiScanSelection(wifiScanSelectionToSet);
            listener.onResult(null, wifiScanSelectionToSet);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void setWifiSetup(final FunctionCallbackListener listener, final CWifiSetup wIFISetup) {
        if (listener == null)
            return;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            connectedDevice.setWifiSetup(wIFISetup);
            listener.onResult(null, wIFISetup);
        } else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.DEVICE_NOT_CONNECTED), null);
        }
    }

    public void stopScanning(final FunctionCallbackListener listener) {
        if (listener == null)
            return;
        if (!scanner.isScanning()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.SCAN_NOT_RUNNING), null);
        } else {
            // stopScan clears the scanner's restart flag before interrupting, so the timed scan is
            // not started again; the list reported is the one built during the scan.
            scanner.stopScan();
            listener.onResult(null, scanner.getAppliances());
        }
    }

    /**
     * The error is null on success. The object's type depends on the method: the device list, a
     * Boolean, the version String, an Integer progress, the echoed model object, or whatever the
     * device getter returned.
     */
    public interface FunctionCallbackListener {
        void onResult(SDKError error, Object object);
    }
}

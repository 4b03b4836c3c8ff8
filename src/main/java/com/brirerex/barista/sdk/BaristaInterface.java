/*
 * Gives an app one shared entry point that owns a scanner and at most one current device. Every
 * listener-based call reports through a FunctionCallbackListener as an error plus a result, and
 * returns silently when the listener is null. scan starts the scanner and answers with its
 * appliance list, from which the caller picks a device to pass to connect. connect and disconnect
 * do their work on a new thread and then set or clear the current device; all other calls answer
 * on the caller's thread. Reads and writes of machine values require a current device that reports
 * a link, otherwise they answer deviceNotConnected.
 */
package com.brirerex.barista.sdk;

import android.app.Activity;

import com.brirerex.barista.sdk.models.CCMID;
import com.brirerex.barista.sdk.models.CCommandReq;
import com.brirerex.barista.sdk.models.CErrorSelection;
import com.brirerex.barista.sdk.models.CLanguage;
import com.brirerex.barista.sdk.models.CTXLevelChangeRequest;
import com.brirerex.barista.sdk.models.RecipeCommand;
import com.brirerex.barista.sdk.models.RecipeSelection;
import com.brirerex.barista.sdk.models.SDKError;

import java.util.ArrayList;

// This is the main entry point for the consumer app.

public class BaristaInterface implements BaristaScanner.BaristaScannerListener {

    /**
     * Reported back as the result by initialize and destroy.
     */
    public String version = "0.3.4";
    /**
     * Owned by this object; scan, stopScanning, getDevices and getIsScanning all read its state.
     */
    public BaristaScanner scanner = new BaristaScanner();
    /**
     * The current device. In this class it is set only after a successful connect and cleared only
     * after a successful disconnect, both through setDevice.
     */
    public BaristaDevice device=null;
    /**
     * Reset to 0 at the start of each connection attempt and reported by getProgress while a
     * device is linked.
     */
    public int progress=0;

    /**
     * A null error means success, and result then holds the value. On failure error is set and
     * result is null, or false for connect and disconnect.
     */
    public interface FunctionCallbackListener {
        void onResult(SDKError error, Object result);
    }

    // Shared instance returned by getInstance()
    public static BaristaInterface instance = new BaristaInterface();

    // SDK FUNCTIONS -----------------------------------



    public void getDevices(FunctionCallbackListener listener) {
        // Answers at once with the scanner's current list; the error is always null because no
        // device is needed.
        if(listener == null) return;
        listener.onResult(null, scanner.getAppliances());

    }

    public void getIsConnected(FunctionCallbackListener listener) {
        if(listener == null) return;
        // True only when a device is current and reports a link, which includes the Bluetooth-off
        // flag checked by BaristaDevice.isConnected.
        listener.onResult(null, device != null && device.isConnected());
    }


    /**
     * Plain-return forms of getDevices and getIsConnected for callers that need no listener.
     */
    public ArrayList<BaristaDevice> getDevices() {
        return scanner.getAppliances();
    }

    public boolean getIsConnected() {
        return device != null && device.isConnected();
    }

    // Static accessors for the current device, used by the worker threads

    public static BaristaDevice getDevice(BaristaInterface baristaInterface) {
        // Reads the field of the given instance, not of the shared one.
        return baristaInterface.device;
    }

    public static BaristaDevice setDevice(BaristaInterface baristaInterface, BaristaDevice device) {
        // Returns the device it stored, so a caller can assign and use it in one expression.
        baristaInterface.device = device;
        return device;
    }


    // END OF SDK FUNCTIONS -----------------------------


    //Get the shared class instance.
    public static BaristaInterface getInstance() {return instance;}


    /**
     * The parameter shadows the field, so the check is on the device being connected, not on the
     * current one. An already-linked device is refused at once with false; otherwise the result
     * arrives later from a new thread.
     */
    public void connect(FunctionCallbackListener listener, BaristaDevice device) {
        if(listener == null) return;

        if(device.isConnected()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceAlreadyConnected),false);
        }
        else {
            // Cleared for every new attempt, even one that later fails.
            progress=0;
            final BaristaDevice newDevice = device;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The device is stored before the listener is told of success, so a call made
                    // from inside onResult sees the new device.
                    if(newDevice.connect()) {
                        setDevice(BaristaInterface.this,newDevice);
                        listener.onResult(null, true);

                    }
                    else {
                        // A failed attempt leaves any previous current device in place.
                        listener.onResult(new SDKError(SDKError.SDKErrorType.connectionFailed), false);
                    }
                }
            }).start();

        }

    }

    /**
     * Only reports the version string; it touches no device or scanner state.
     */
    public void destroy(FunctionCallbackListener listener) {
        if(listener == null) return;

        listener.onResult(null, version);

    }


    /**
     * Checks for a connected device before starting the thread, and the thread disconnects that
     * same device.
     */
    public void disconnect(FunctionCallbackListener listener) {
        if(listener == null ) return;
        if(device != null && device.isConnected()) {
            // Captured before the thread starts, so a later change of the field cannot redirect
            // the disconnect to another device.
            final BaristaDevice current = device;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(current.disconnect()) {
                        // The listener is told of success before the field is cleared, so a call
                        // made from inside onResult still sees the old device.
                        listener.onResult(null, true);
                        setDevice(BaristaInterface.this, null);
                    }
                    else {
                        // On failure the field keeps the device. BaristaDevice.disconnect also
                        // returns false when only the dispose step failed.
                        listener.onResult(new SDKError(SDKError.SDKErrorType.disconnectionFailed), false);
                    }
                }
            }).start();
        }
        else {
            // No thread is started when nothing is linked; the error arrives synchronously.
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), false);
        }
    }


    /**
     * Every getter here follows one pattern. With a current, linked device it passes the
     * characteristic's stored value; otherwise it sends deviceNotConnected with a null result. All
     * of them answer on the caller's thread.
     */
    public void getCMIDType(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getCMIDType());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getCommandRsp(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getCommandRsp());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getErrorInformation(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getErrorInformation());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getErrorSelection(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getErrorSelection());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    /**
     * Needs no device; it only asks the scanner.
     */
    public boolean getIsScanning() {
        return scanner.isScanning();
    }

    public void getLanguage(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getLanguage());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }

    }

    public void getMachineInfo(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getMachineInfo());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getMachineSpecificParams(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getMachineSpecificParams());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getMachineStatus(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getMachineStatus());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getProfileVersion(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getProfileVersion());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }

    }

    /**
     * Returns the progress field rather than a characteristic value, but still requires a linked
     * device.
     */
    public void getProgress(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, progress);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getRecipeInformation(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getRecipeInformation());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }

    }

    public void getRecipeResponse(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getRecipeResponse());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getRecipeSelection(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getRecipeSelection());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void getSerialNumber(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            listener.onResult(null, device.getSerialNumber());
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public String getVersion() {
        return version;
    }

    /**
     * Performs no setup of its own; it only reports the version.
     */
    public void initialize(FunctionCallbackListener listener) {
        if(listener == null) return;
        listener.onResult(null,  version);

    }

    /**
     * The scanner callbacks are empty, so scan and stopScanning read the appliance list directly
     * instead of reacting to these events.
     */
    @Override
    public void onDiscovered(BaristaDevice device) {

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

    /**
     * Passes itself as the scanner's listener and answers at once with the list held at that
     * moment. Later finds are not pushed to this listener, so callers fetch them again through
     * getDevices.
     */
    public void scan(FunctionCallbackListener listener, Activity context) {

        if(listener == null) return;

        // A second scan while one is running is refused with scanAlreadyRunning rather than
        // restarted.
        if(scanner.isScanning()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.scanAlreadyRunning), null);
        }
        else {
            scanner.startScan(context, this);
            listener.onResult(null,scanner.getAppliances());

        }


    }


    /**
     * Each setter hands the value to the device and then reports the passed value back as the
     * result. The boolean returned by the device setter is not forwarded to the listener.
     */
    public void setCMID(FunctionCallbackListener listener, CCMID cmid) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            device.setCMID(cmid);
            listener.onResult(null, cmid);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);

        }

    }
    //Here are the methods that can be triggered from the user interface to access the
//characteristics of BLE devices. Custom getters and setters will have to be used for different
//characteristic types.
    public void setCommandReq(FunctionCallbackListener listener, CCommandReq comm) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            device.setCommandReq(comm);
            listener.onResult(null, comm);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);

        }

    }


    /**
     * Same pattern as setCMID: the listener gets the passed selection back once it has been handed
     * to the device.
     */
    public void setErrorSelection(FunctionCallbackListener listener, CErrorSelection err) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            device.setErrorSelection(err);
            listener.onResult(null, err);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);

        }
    }

    public void setLanguage(FunctionCallbackListener listener, CLanguage lang) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            device.setLanguage(lang);
            listener.onResult(null, lang);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }



    /**
     * Returns the command object it was given, not a machine response; getRecipeResponse reads
     * that separately.
     */
    public void setRecipeCommand(FunctionCallbackListener listener, RecipeCommand command) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            device.setRecipeCommand(command);
            listener.onResult(null, command);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    public void setRecipeSelection(FunctionCallbackListener listener, RecipeSelection selection) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            device.setRecipeSelection(selection);
            listener.onResult(null, selection);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }

    /**
     * Same pattern: the request goes to the device's TX level characteristic and is reported back
     * unchanged.
     */
    public void setTXLevelChangeRequest(FunctionCallbackListener listener, CTXLevelChangeRequest req) {
        if(listener == null) return;
        if(device != null && device.isConnected()) {
            device.setTXLevelChangeRequest(req);
            listener.onResult(null, req);
        }
        else {
            listener.onResult(new SDKError(SDKError.SDKErrorType.deviceNotConnected), null);
        }
    }


    /**
     * Mirror of scan. When the scanner is idle it answers scanNotRunning; otherwise it stops the
     * scan and returns the scanner's list as it stands after stopping.
     */
    public void stopScanning(FunctionCallbackListener listener) {
        if(listener == null) return;
        if(!scanner.isScanning()) {
            listener.onResult(new SDKError(SDKError.SDKErrorType.scanNotRunning), null);
        }
        else {
           scanner.stopScan();
           listener.onResult(null, scanner.getAppliances());
        }


    }



}

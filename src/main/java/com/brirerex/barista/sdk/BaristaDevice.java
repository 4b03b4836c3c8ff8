/*
 * Wraps one scanned machine and the BLE link to it. The constructor builds one object per machine
 * characteristic and collects them in a list. initialize hands that list and a context to the BLE
 * layer and registers this object as its connection listener; connect then opens the link. After
 * that the getters read each characteristic's current value, and the setters pass a new value to
 * the matching object and return its success flag. Link state combines the BLE layer's report with
 * a separate Bluetooth-off flag, and disconnect drops the link before disposing the BLE layer.
 */
package com.brirerex.barista.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.brirerex.barista.machine.machine.BaristaMachine;
import com.brirerex.barista.sdk.characteristics.CharacCMID;
import com.brirerex.barista.sdk.characteristics.CharacCMIDType;
import com.brirerex.barista.sdk.characteristics.CharacCommandReq;
import com.brirerex.barista.sdk.characteristics.CharacCommandRsp;
import com.brirerex.barista.sdk.characteristics.CharacErrorInformation;
import com.brirerex.barista.sdk.characteristics.CharacErrorSelection;
import com.brirerex.barista.sdk.characteristics.CharacLanguage;
import com.brirerex.barista.sdk.characteristics.CharacMachineInfo;
import com.brirerex.barista.sdk.characteristics.CharacMachineSpecificParams;
import com.brirerex.barista.sdk.characteristics.CharacMachineStatus;
import com.brirerex.barista.sdk.characteristics.CharacProfileVersion;
import com.brirerex.barista.sdk.characteristics.CharacRecipeCommand;
import com.brirerex.barista.sdk.characteristics.CharacRecipeInformation;
import com.brirerex.barista.sdk.characteristics.CharacRecipeResponse;
import com.brirerex.barista.sdk.characteristics.CharacRecipeSelection;
import com.brirerex.barista.sdk.characteristics.CharacSerialNumber;
import com.brirerex.barista.sdk.characteristics.CharacTXLevelChangeRequest;
import com.brirerex.barista.sdk.models.CCMID;
import com.brirerex.barista.sdk.models.CCMIDType;
import com.brirerex.barista.sdk.models.CCommandReq;
import com.brirerex.barista.sdk.models.CCommandRsp;
import com.brirerex.barista.sdk.models.CErrorSelection;
import com.brirerex.barista.sdk.models.CLanguage;
import com.brirerex.barista.sdk.models.CMachineInfo;
import com.brirerex.barista.sdk.models.CMachineSpecificParams;
import com.brirerex.barista.sdk.models.CProfileVersion;
import com.brirerex.barista.sdk.models.CTXLevelChangeRequest;
import com.brirerex.barista.sdk.models.ErrorInformation;
import com.brirerex.barista.sdk.models.MachineStatus;
import com.brirerex.barista.sdk.models.RecipeCommand;
import com.brirerex.barista.sdk.models.RecipeInformation;
import com.brirerex.barista.sdk.models.RecipeResponse;
import com.brirerex.barista.sdk.models.RecipeSelection;
import com.brirerex.barista.sdk.models.SerialNumber;
import com.brirerex.ble2.BLEInterface;
import com.brirerex.ble2.SDWDevice;
import com.brirerex.ble2.Tracer;

import java.util.ArrayList;

//This class wraps BLEInterface


public class BaristaDevice implements BLEInterface.DeviceConnectionListener {

    /**
     * Assigned once at construction in this class, so every method below talks to the same BLE
     * layer instance.
     */
    public BLEInterface bleInterface = new BLEInterface();
    public Context context;
    /**
     * The scanned device this wrapper was built for; connect() with no argument reads its
     * Bluetooth address from here.
     */
    public SDWDevice device=null;
    /**
     * Written only by connectionChanged; isConnected() asks the BLE layer directly and does not
     * read this flag.
     */
    public boolean connected=false;
    /**
     * Set from outside through updateBleTurnedOffStatus; while true, isConnected() reports false
     * even if the BLE layer still reports a link.
     */
    public boolean bleTurnedOff =false;
    /**
     * Filled by the constructor and passed whole to the BLE layer in initialize; a characteristic
     * field left out of this list is not handed to the BLE layer.
     */
    public ArrayList characteristics = new ArrayList<>();



    /**
     * One object per machine characteristic, each built once in the constructor; the getters and
     * setters below delegate to its getValue or setValue.
     */
    public CharacProfileVersion profileVersion;
    public CharacMachineInfo machineInfo;
    public CharacSerialNumber serialNumber;
    public CharacCMID cmid;
    public CharacCMIDType cmidType;
    public CharacTXLevelChangeRequest txLevelChangeRequest;
    public CharacMachineStatus machineStatus;
    public CharacMachineSpecificParams machineSpecificParams;
    public CharacCommandReq commandReq;
    public CharacCommandRsp commandRsp;
    public CharacLanguage language;
    public CharacErrorSelection errorSelection;
    public CharacErrorInformation errorInformation;
    public CharacRecipeSelection recipeSelection;
    public CharacRecipeCommand recipeCommand;
    public CharacRecipeResponse recipeResponse;
    public CharacRecipeInformation recipeInformation;




    /**
     * Connects using the Bluetooth address of the device given to the constructor and returns the
     * BLE layer's success flag.
     */
    public boolean connect() {
        return bleInterface.connectToDevice(device.getDevice().getAddress());
    }

    /**
     * Connects to any address, not necessarily that of the stored device, and leaves the device
     * field unchanged.
     */
    public boolean connect(String address) {
        return bleInterface.connectToDevice(address);
    }



    /**
     * Builds every characteristic object before listing them, so the list and the fields refer to
     * the same instances.
     */
    public BaristaDevice(SDWDevice dev) {
        device =dev;

        profileVersion = new CharacProfileVersion();
        machineInfo = new CharacMachineInfo();
        serialNumber = new CharacSerialNumber();
        cmid = new CharacCMID();
        cmidType = new CharacCMIDType();
        txLevelChangeRequest = new CharacTXLevelChangeRequest();
        machineStatus = new CharacMachineStatus();
        machineSpecificParams = new CharacMachineSpecificParams();
        commandReq = new CharacCommandReq();
        commandRsp = new CharacCommandRsp();
        language = new CharacLanguage();
        errorSelection = new CharacErrorSelection();
        errorInformation = new CharacErrorInformation();
        recipeSelection = new CharacRecipeSelection();
        recipeCommand = new CharacRecipeCommand();
        recipeResponse = new CharacRecipeResponse();
        recipeInformation = new CharacRecipeInformation();

        



        // The list holds the same objects as the fields, so the BLE layer and the getters and
        // setters work on shared instances.
        characteristics.add(profileVersion);
        characteristics.add(machineInfo);
        characteristics.add(serialNumber);
        characteristics.add(cmid);
        characteristics.add(cmidType);
        characteristics.add(txLevelChangeRequest);
        characteristics.add(machineStatus);
        characteristics.add(machineSpecificParams);
        characteristics.add(commandReq);
        characteristics.add(commandRsp);
        characteristics.add(language);
        characteristics.add(errorSelection);
        characteristics.add(errorInformation);
        characteristics.add(recipeSelection);
        characteristics.add(recipeCommand);
        characteristics.add(recipeResponse);
        characteristics.add(recipeInformation);
    }

    /**
     * Delegates to the recipe response characteristic, the same object that getAllRecipeData reads
     * from.
     */
    public void clearAllRecipeData() {
        recipeResponse.clearAllData();
    }

    /**
     * Clears the stored error data in the same object that errorInformationReceived and
     * getErrorInformation read.
     */
    public void clearErrorInformation() {
        errorInformation.clearErrorInformation();
    }


    @Override
    public void connectionChanged(BluetoothDevice bluetoothDevice, boolean isConnected) {
        // Mirrors the BLE layer's report into connected; this object is registered as that
        // listener in initialize.
        if(isConnected) {
            connected = true;
        }
        else {
            connected = false;
        }
    }



    /**
     * Stops at the first failing step, logs which step failed and returns false; dispose is
     * reached only after disconnectDevice succeeded.
     */
    public boolean disconnect() {
        if(!bleInterface.disconnectDevice()) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not disconnect device");
            return false;
        }

        // A failed dispose still returns false even though the link was already dropped.
        if(!bleInterface.dispose()) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not dispose BLEInterface");
            return false;
        }
        return true;
    }

    public boolean errorInformationReceived() {
        return errorInformation.errorInformationReceived();
    }


    /**
     * Reads the collected recipe responses from the characteristic that clearAllRecipeData clears.
     */
    public ArrayList<RecipeResponse> getAllRecipeData() {
        return recipeResponse.getAllData();
    }

    public BLEInterface getBLEInterface() {
        return bleInterface;
    }


    /**
     * Each getter returns the value its characteristic currently holds and does not check the
     * link; BaristaInterface makes that check before calling.
     */
    public CCMIDType getCMIDType() {
        return cmidType.getValue();
    }

    public CCommandRsp getCommandRsp() {
        return commandRsp.getValue();
    }

    public ErrorInformation getErrorInformation() {
        return errorInformation.getValue();
    }

    public CErrorSelection getErrorSelection() {
        return errorSelection.getValue();
    }

    public CLanguage getLanguage() {
        return language.getValue();
    }

    /**
     * Passes through the last status code the BLE layer received.
     */
    public int getLastConnectionStatus() {
        return bleInterface.getLastStatusReceived();
    }

    /**
     * Falls back to -100 when there is no BLE layer object; otherwise the RSSI comes from the BLE
     * layer's connected device.
     */
    public int getLastRSSI() {
        if(bleInterface != null) return bleInterface.getConnectedDeviceRSSI();
        else return -100;
    }

    public CMachineInfo getMachineInfo() {
        return machineInfo.getValue();
    }

    public CMachineSpecificParams getMachineSpecificParams() {
        return machineSpecificParams.getValue();
    }

    public MachineStatus getMachineStatus() {
        return machineStatus.getValue();
    }

    public CProfileVersion getProfileVersion() {
        return profileVersion.getValue();
    }

    public RecipeInformation getRecipeInformation() {
        return recipeInformation.getValue();
    }

    public RecipeResponse getRecipeResponse() {
        return recipeResponse.getValue();
    }

    public RecipeSelection getRecipeSelection() {
        return recipeSelection.getValue();
    }

    /**
     * Returns the device stored at construction, which connect(String) does not change.
     */
    public SDWDevice getScannedDevice() {
        return device;
    }

    public SerialNumber getSerialNumber() {
        return serialNumber.getValue();
    }


    /**
     * Keeps the context, then hands the characteristic list to the BLE layer. This object is added
     * as connection listener only if that step succeeds, so on failure no listener is registered
     * here.
     */
    public boolean initialize(Context ctx) {
        context = ctx;
        if(!bleInterface.initialize(ctx, characteristics)) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not initialize BLEInterface");
            return false;
        }
        else {
            bleInterface.addDeviceConnectionListener(this);
        }
        return true;
    }


    /**
     * Both conditions must hold: the BLE layer reports a link, and updateBleTurnedOffStatus has
     * not flagged Bluetooth as off. Returns a boxed Boolean.
     */
    public Boolean isConnected() {
        return bleInterface.isConnected() && !bleTurnedOff;
    }

    /**
     * Returns 0 when there is no BLE layer object, otherwise the BLE layer's last disconnection
     * code.
     */
    public int lastDisconnectionErrorCode() {
        if(bleInterface != null) return bleInterface.getLastDisconnectionErrorCode();
        else return 0;
    }

    /**
     * Notifications are registered only on the machine status characteristic; the null check skips
     * registration if that field was cleared.
     */
    public void registerNotificationCallback(BaristaMachine.NotificationCallback callback) {

        if(machineStatus != null) {
            machineStatus.registerNotificationCallback(callback);

        }
    }



    /**
     * Left empty: service discovery changes no state in this wrapper.
     */
    @Override
    public void serviceDiscovered(BluetoothDevice bluetoothDevice) {

    }

    /**
     * Each setter returns its characteristic's setValue flag; here the parameter shadows the
     * field, hence this.cmid.
     */
    public boolean setCMID(CCMID cmid) {
        return this.cmid.setValue(cmid);
    }

    public boolean setCommandReq(CCommandReq comm) {
        return commandReq.setValue(comm);
    }

    public boolean setErrorSelection(CErrorSelection err) {
        return errorSelection.setValue(err);
    }

    public boolean setLanguage(CLanguage lang) {
        return language.setValue(lang);
    }

    public boolean setMachineSpecificParams(CMachineSpecificParams params) {
        return machineSpecificParams.setValue(params);
    }

    public boolean setRecipeCommand(RecipeCommand command) {
        return recipeCommand.setValue(command);
    }

    public boolean setRecipeSelection(RecipeSelection selection) {
        return recipeSelection.setValue(selection);
    }

    public boolean setTXLevelChangeRequest(CTXLevelChangeRequest request) {
        return txLevelChangeRequest.setValue(request);
    }

    @Override
    public String toString() {
        // Falls back to a fixed message when no device was given, so printing never dereferences a
        // null device.
        if(device == null) return "null Device ERROR!";
        else return device.toString();

    }

    /**
     * The only writer of bleTurnedOff in this class; isConnected() folds it into its result.
     */
    public void updateBleTurnedOffStatus(boolean turnedOff) {
        bleTurnedOff = turnedOff;
    }


}

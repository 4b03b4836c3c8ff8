/*
 * Wraps one scanned machine reached over BLE. The constructor builds each characteristic object
 * and collects them in a list; initialize gives that list to BLEInterface and adds this object as
 * its connection listener, and connect opens the link by address. Most getters and setters forward
 * to the matching characteristic's getValue or setValue. isConnected asks BLEInterface and masks
 * the answer with the bleTurnedOff flag. scanWifiNetworks walks the machine's Wi-Fi list by
 * writing an index to wifiScanSelection and polling wifiScanResult's read timestamp until a new
 * entry arrives.
 */
package com.brirerex.vertuonext.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.brirerex.ble2.BLEInterface;
import com.brirerex.ble2.SDWDevice;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.machine.machine.VertuoNextMachine;
import com.brirerex.vertuonext.sdk.characteristics.CharacCMID;
import com.brirerex.vertuonext.sdk.characteristics.CharacCMIDType;
import com.brirerex.vertuonext.sdk.characteristics.CharacCommandReq;
import com.brirerex.vertuonext.sdk.characteristics.CharacCommandRsp;
import com.brirerex.vertuonext.sdk.characteristics.CharacErrorInformation;
import com.brirerex.vertuonext.sdk.characteristics.CharacErrorSelection;
import com.brirerex.vertuonext.sdk.characteristics.CharacGeneralUserSettings;
import com.brirerex.vertuonext.sdk.characteristics.CharacIotMarketName;
import com.brirerex.vertuonext.sdk.characteristics.CharacMachineInfo;
import com.brirerex.vertuonext.sdk.characteristics.CharacMachineSpecificParams;
import com.brirerex.vertuonext.sdk.characteristics.CharacMachineStatus;
import com.brirerex.vertuonext.sdk.characteristics.CharacProfileVersion;
import com.brirerex.vertuonext.sdk.characteristics.CharacSerialNumber;
import com.brirerex.vertuonext.sdk.characteristics.CharacTXLevelChangeRequest;
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiCurrentSetup;
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiScanResult;
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiScanSelection;
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiSetup;
import com.brirerex.vertuonext.sdk.models.CCMID;
import com.brirerex.vertuonext.sdk.models.CCMIDType;
import com.brirerex.vertuonext.sdk.models.CCommandReq;
import com.brirerex.vertuonext.sdk.models.CCommandRsp;
import com.brirerex.vertuonext.sdk.models.CErrorSelection;
import com.brirerex.vertuonext.sdk.models.CGeneralUserSettings;
import com.brirerex.vertuonext.sdk.models.CIotMarketName;
import com.brirerex.vertuonext.sdk.models.CMachineInfo;
import com.brirerex.vertuonext.sdk.models.CMachineSpecificParams;
import com.brirerex.vertuonext.sdk.models.CProfileVersion;
import com.brirerex.vertuonext.sdk.models.CSerialNumber;
import com.brirerex.vertuonext.sdk.models.CTXLevelChangeRequest;
import com.brirerex.vertuonext.sdk.models.CWifiScanResult;
import com.brirerex.vertuonext.sdk.models.CWifiScanSelection;
import com.brirerex.vertuonext.sdk.models.CWifiSetup;
import com.brirerex.vertuonext.sdk.models.ErrorInformation;
import com.brirerex.vertuonext.sdk.models.MachineStatus;
import com.brirerex.vertuonext.sdk.models.WifiCurrentSetup;

import java.util.ArrayList;
import java.util.List;

public class VertuoNextDevice implements BLEInterface.DeviceConnectionListener {
    /**
     * Source of the address used by connect() and of toString's text; toString handles null.
     */
    public SDWDevice scannedDevice=null;
    public BLEInterface bleInterface = new BLEInterface();
    /**
     * Written only by connectionChanged; isConnected does not read it.
     */
    public boolean connected=false;
    /**
     * Set through updateBleTurnedOffStatus; while true, isConnected reports false whatever
     * BLEInterface says.
     */
    public boolean bleTurnedOff=false;
    public Context context;

    /**
     * Holds the same objects as the named fields below, so state BLEInterface updates through this
     * list is what the getters return.
     */
    public ArrayList characteristics=new ArrayList();

    //all characteristics
    public CharacProfileVersion profileVersion;
    public CharacMachineInfo machineInfo;
    public CharacSerialNumber serialNumber;
    public CharacCMID cmid;
    public CharacCMIDType cmidType;
    public CharacTXLevelChangeRequest txLevelChangeRequest;
    public CharacWifiSetup wifiSetup;
    public CharacWifiCurrentSetup wifiCurrentSetup;
    public CharacWifiScanSelection wifiScanSelection;
    public CharacWifiScanResult wifiScanResult;
    public CharacIotMarketName iotMarketName;
    public CharacMachineStatus machineStatus;
    public CharacMachineSpecificParams machineSpecificParams;
    public CharacCommandReq commandReq;
    public CharacCommandRsp commandRsp;
    public CharacGeneralUserSettings generalUserSettings;
    public CharacErrorSelection errorSelection;
    public CharacErrorInformation errorInformation;

    /**
     * Every characteristic field is assigned here, so the getters and setters never see null
     * fields unless a caller reassigns them.
     */
    public VertuoNextDevice(SDWDevice scannedDevice){
        super();
        this.scannedDevice=scannedDevice;
        //create all characteristics
        profileVersion = new CharacProfileVersion();
        machineInfo = new CharacMachineInfo();
        serialNumber = new CharacSerialNumber();
        cmid = new CharacCMID();
        cmidType = new CharacCMIDType();
        txLevelChangeRequest = new CharacTXLevelChangeRequest();


        wifiSetup = new CharacWifiSetup();
        wifiCurrentSetup = new CharacWifiCurrentSetup();
        wifiScanSelection = new CharacWifiScanSelection();
        wifiScanResult = new CharacWifiScanResult();
        iotMarketName = new CharacIotMarketName();


        machineStatus = new CharacMachineStatus();
        machineSpecificParams = new CharacMachineSpecificParams();
        commandReq = new CharacCommandReq();
        commandRsp = new CharacCommandRsp();
        generalUserSettings = new CharacGeneralUserSettings();
        errorSelection = new CharacErrorSelection();
        errorInformation = new CharacErrorInformation();


        //add all characteristics
        characteristics.add(profileVersion);
        characteristics.add(machineInfo);
        characteristics.add(serialNumber);
        characteristics.add(cmid);
        characteristics.add(cmidType);
        characteristics.add(txLevelChangeRequest);

        characteristics.add(wifiSetup);
        characteristics.add(wifiCurrentSetup);
        characteristics.add(wifiScanSelection);
        characteristics.add(wifiScanResult);
        characteristics.add(iotMarketName);

        characteristics.add(machineStatus);
        characteristics.add(machineSpecificParams);
        characteristics.add(commandReq);
        characteristics.add(commandRsp);
        characteristics.add(generalUserSettings);
        characteristics.add(errorSelection);
        characteristics.add(errorInformation);
    }

    /**
     * Attempts to connect with the scanned machine; this call may block for several seconds.
     */

    public boolean connect() {

        // Needs a non-null scannedDevice; the result is connectToDevice's result passed straight
        // through.
        String deviceAddress = scannedDevice.getDevice().getAddress();

        if (!bleInterface.connectToDevice(deviceAddress)) {
            return false;
        }
        return true;

    }

    /**
     * Connects to any address given, without reading scannedDevice.
     */
    public boolean connect(String deviceAddress) {

        if (!bleInterface.connectToDevice(deviceAddress)) {
            return false;
        }

        return true;

    }



    public final boolean isScanEnd(CWifiScanResult scanResult) {

        // Both conditions are needed: an entry with SCAN_END but a non-empty SSID still counts as
        // a network.
        if (scanResult.sSID.isEmpty() &&
                scanResult.securityType == CWifiScanResult.WifiSecurityTypeEnum.SCAN_END){
            return true;
        }else {
            return false;
        }
    }


    public final boolean selectWifiScanIndex(int index){
        boolean success = false;
        // When not connected no write is attempted and false is returned; the index is narrowed to
        // short.
        if (isConnected()){
            success = wifiScanSelection.setValue(new CWifiScanSelection((short)index));
        }
        return success;
    }

    public void clearErrorInformation() {
        errorInformation.clearErrorInformation();
    }


    @Override
    public void connectionChanged(BluetoothDevice device, boolean connected) {

        // The MTU request of 150 is made before the flag is set; the device argument is not used.
        if (connected ) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "connectionChanged() - trying to set MTU to:" + 150);
            bleInterface.changeMTU(150);
            this.connected = true;
        } else {
            this.connected = false;
        }
    }

    public boolean disconnect(){
        // Dispose runs only after a successful disconnect, and each failure is logged and returns
        // false.
        if (!bleInterface.disconnectDevice()) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not disconnect device");
            return false;
        }

        if(!bleInterface.dispose()) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not dispose BLEInterface");
            return false;
        }

        return true;
    }



    public boolean errorInformationReceived(){
        return errorInformation.errorInformationReceived();
    }

    public BLEInterface getBLEInterface() {
        return bleInterface;
    }

    public CCMIDType getCMIDType() {
        return  cmidType.getValue();
    }

    public CCommandRsp getCommandRsp() {
        return commandRsp.getValue();
    }

    public ErrorInformation getErrorInformation() {
        return errorInformation.getValue();
    }

    public CErrorSelection getErrorSelection() {
        return  errorSelection.getValue();
    }

    public CGeneralUserSettings getGeneralUserSettings() {
        return generalUserSettings.getValue();
    }

    public CIotMarketName getIotMarketName() {
        return iotMarketName.getValue();
    }

    public int getLastConnectionStatus() {
        return bleInterface.getLastStatusReceived();
    }

    public int getLastRSSI() {
        // Falls back to -100 when bleInterface is null.
        if(bleInterface != null) {
            return bleInterface.getConnectedDeviceRSSI();
        }
        else {
            return -100;
        }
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

    public SDWDevice getScannedDevice() {
        return scannedDevice;
    }

    public CSerialNumber getSerialNumber() {
        return serialNumber.getValue();
    }

    public WifiCurrentSetup getWifiCurrentSetup() {
        return wifiCurrentSetup.getValue();
    }

    public CWifiScanResult getWifiScanResult(){
        return wifiScanResult.getValue();
    }



    public boolean initialize(Context context) {
        this.context = context;

        if(!bleInterface.initialize(context, characteristics)) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not initialize BLEInterface");
            return false;
        }
        bleInterface.addDeviceConnectionListener(this);

        return true;
    }

    /**
     * Both checks must pass, so turning BLE off reads as disconnected even before BLEInterface
     * reports it.
     */
    public Boolean isConnected() {
        return (bleInterface.isConnected() && !bleTurnedOff);
    }


    public int lastDisconnectionErrorCode() {
        // Returns 0 when bleInterface is null.
        if(bleInterface!= null) {
            return bleInterface.getLastDisconnectionErrorCode();
        }
        return 0;
    }


    /**
     * Required by the listener interface; no work is done on service discovery.
     */
    @Override
    public void serviceDiscovered(BluetoothDevice device) {

    }

    /**
     * These setters forward to setValue without checking isConnected, unlike selectWifiScanIndex;
     * the boolean is whatever setValue reports.
     */
    public boolean setCMID(CCMID cmidSelection) {
        return cmid.setValue(cmidSelection);
    }

    public boolean setCommandReq(CCommandReq commandReqValue) {
        return commandReq.setValue(commandReqValue);
    }

    public boolean setErrorSelection(CErrorSelection errorSelectionValue) {
        return errorSelection.setValue(errorSelectionValue);
    }

    public boolean setGeneralUserSettings(CGeneralUserSettings generalUserSettingsValue) {
        return generalUserSettings.setValue(generalUserSettingsValue);
    }

    public boolean setIotMarketName(CIotMarketName iotMarketNameValue) {
        return iotMarketName.setValue(iotMarketNameValue);
    }

    public boolean setTXLevelChangeRequest(CTXLevelChangeRequest txLevelChangeRequestValue) {
        return txLevelChangeRequest.setValue(txLevelChangeRequestValue);
    }

    public boolean setWifiScanSelection(CWifiScanSelection wifiScanSelectionValue) {
        return wifiScanSelection.setValue(wifiScanSelectionValue);
    }


    public boolean setWifiSetup(CWifiSetup wifiSetupValue) {
        return wifiSetup.setValue(wifiSetupValue);
    }

    @Override
    public String toString() {
        if(null ==scannedDevice){
            return "null Device ERROR!";
        }
        return scannedDevice.toString();
    }

    public void updateBleTurnedOffStatus(boolean bleTurnedOff){
        this.bleTurnedOff = bleTurnedOff;
    }


    /**
     * Only the Wi-Fi current setup and machine status characteristics receive the callback.
     */
    public void registerNotificationCallback(VertuoNextMachine.NotificationCallback callback){
        if(null != wifiCurrentSetup){
            wifiCurrentSetup.registerNotificationCallback(callback);
        }

        if(null != machineStatus){
            machineStatus.registerNotificationCallback(callback);
        }
    }

    /**
     * This method must be executed asynchronously to prevent the user interface from freezing as the scan procedure will take several seconds
     * @return a list of wifi networks found by the machine
     */
    public List<CWifiScanResult> scanWifiNetworks(){

        List<CWifiScanResult> listWifi = new ArrayList<>();
        CWifiScanResult newNetwork;
        try {
            int index = 0;
            int readCounter = 0;
            int failCounter = 0;
            long newTimestamp;
            // The baseline is taken before the first write, so a value read earlier is not taken
            // as the answer for index 0.
            long timestamp = wifiScanResult.getLastReadUpdate();
            // total wait time, shared by all indexes of the scan
            int cpt = 0;

            // The loop exits once at least five reads have been counted and the last pass
            // flagged a failure. The end of the list, a timeout or a disconnect also exits the loop.
            while((readCounter < 5) || (failCounter == 0))
            {
                // A disconnect ends the scan and returns the networks gathered so far.
                if (!isConnected()) {
                    break;
                }

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] VertuoNextMachine.scanWifiNetworks index " + index);
                if (!selectWifiScanIndex(index)) {
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] VertuoNextMachine.scanWifiNetworks write failed ");
                    // The flag plus continue retries the same index at once; with fewer than five
                    // reads the loop keeps going.
                    failCounter=1;
                    continue;
                }

                // Waits up to 30000 ms in total across all indexes combined, polling every 100 ms.
                // Once that budget is spent, the scan stops.
                while ((wifiScanResult.getLastReadUpdate() == timestamp) && (cpt < 30000) && isConnected()) {
                    Thread.sleep(100);
                    cpt += 100;
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] VertuoNextMachine.scanWifiNetworks Current time " + cpt);
                }

                newTimestamp = wifiScanResult.getLastReadUpdate();

                // An unchanged timestamp means the wait ended by timeout or disconnect, so the
                // scan stops with the partial list.
                if (newTimestamp != timestamp) {
                    timestamp = newTimestamp;
                } else {
                    break;
                }
                // The index advances only after a new value arrived.
                index++;


                // Reads the latest value held by wifiScanResult, the one whose arrival moved the
                // timestamp.
                newNetwork =getWifiScanResult();
                // A null result counts as a read and sets the failure flag.
                if(null==newNetwork){
                    readCounter++;
                    failCounter=1;
                    continue;
                }

                if(!isScanEnd(newNetwork)) {

                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] ===================================================== ");
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] network ssid: " + newNetwork.sSID);
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] network connectionIndex: " + newNetwork.connectionIndex);
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] network signalStrength: " + newNetwork.signalStrength);
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] network securityType: " + newNetwork.securityType);
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT]  ===================================================== ");

                    // Entries are added in index order, and only those before the end marker.
                    listWifi.add(newNetwork);
                }else{
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VERTUONEXT] VertuoNextMachine.scanWifiNetworks network connectionIndex end of list");
                    failCounter=1;
                    break;
                }
                // A 100 ms pause separates one index's read from the next write.
                Thread.sleep(100);
                readCounter++;
                // Resetting the flag keeps the loop condition true, so a run of good reads
                // continues past five until the end marker, a failure after five reads, or a
                // timeout.
                failCounter = 0;
            }

        } catch (InterruptedException e) {
            // An interrupt also ends the scan and returns whatever was collected.
            e.printStackTrace();
        }
        return listWifi;

    }
}

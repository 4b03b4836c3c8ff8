/*
 * Wraps one scanned BLE peripheral behind typed getters and setters. The constructor creates one
 * Charac* object per device value and collects them in the characteristics list; initialize then
 * passes that list to the BLEInterface and registers this object for connection events, and
 * connect opens the link by the device address. Most public methods read or write a single
 * characteristic object. The Wi-Fi scan is the exception: scanWifiNetworks and waitForWifiScanData
 * share the scan fields (scanIndex, lastReadUpdate, scanning, scanDone, scannedNetworks) to
 * request batches, poll for each reply and gather the results. disconnect closes the link and then
 * disposes the interface.
 */
package com.brirerex.vmini.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.brirerex.ble2.BLEInterface;
import com.brirerex.ble2.SDWDevice;
import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.machine.machine.VMiniMachine;
import com.brirerex.vmini.sdk.characteristics.CharacAssetVersions;
import com.brirerex.vmini.sdk.characteristics.CharacFirmwareRevision;
import com.brirerex.vmini.sdk.characteristics.CharacFotaCommand;
import com.brirerex.vmini.sdk.characteristics.CharacFotaStatus;
import com.brirerex.vmini.sdk.characteristics.CharacMachineToken;
import com.brirerex.vmini.sdk.characteristics.CharacManufacturerName;
import com.brirerex.vmini.sdk.characteristics.CharacModelNumber;
import com.brirerex.vmini.sdk.characteristics.CharacPairingStatus;
import com.brirerex.vmini.sdk.characteristics.CharacProfileVersion;
import com.brirerex.vmini.sdk.characteristics.CharacRequest;
import com.brirerex.vmini.sdk.characteristics.CharacResponse;
import com.brirerex.vmini.sdk.characteristics.CharacSerialNumber;
import com.brirerex.vmini.sdk.characteristics.CharacShadowHeader;
import com.brirerex.vmini.sdk.characteristics.CharacShadowUpdate;
import com.brirerex.vmini.sdk.characteristics.CharacSoftwareRevision;
import com.brirerex.vmini.sdk.characteristics.CharacWifiCurrentSetting;
import com.brirerex.vmini.sdk.characteristics.CharacWifiIotMarket;
import com.brirerex.vmini.sdk.characteristics.CharacWifiMacAddress;
import com.brirerex.vmini.sdk.characteristics.CharacWifiScanSSIDSelected;
import com.brirerex.vmini.sdk.characteristics.CharacWifiScanSelection;
import com.brirerex.vmini.sdk.characteristics.CharacWifiSettingsSetup;
import com.brirerex.vmini.sdk.models.AssetVersions;
import com.brirerex.vmini.sdk.models.FirmwareRevision;
import com.brirerex.vmini.sdk.models.FotaCommand;
import com.brirerex.vmini.sdk.models.FotaStatus;
import com.brirerex.vmini.sdk.models.MachineToken;
import com.brirerex.vmini.sdk.models.ManufacturerName;
import com.brirerex.vmini.sdk.models.ModelNumber;
import com.brirerex.vmini.sdk.models.PairingStatus;
import com.brirerex.vmini.sdk.models.ProfileVersion;
import com.brirerex.vmini.sdk.models.Request;
import com.brirerex.vmini.sdk.models.Response;
import com.brirerex.vmini.sdk.models.SerialNumber;
import com.brirerex.vmini.sdk.models.ShadowHeader;
import com.brirerex.vmini.sdk.models.ShadowUpdate;
import com.brirerex.vmini.sdk.models.SoftwareRevision;
import com.brirerex.vmini.sdk.models.WifiCurrentSetting;
import com.brirerex.vmini.sdk.models.WifiIotMarket;
import com.brirerex.vmini.sdk.models.WifiMacAddress;
import com.brirerex.vmini.sdk.models.WifiScanSSIDSelected;
import com.brirerex.vmini.sdk.models.WifiScanSelection;
import com.brirerex.vmini.sdk.models.WifiSettingsSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * VMiniDevice provides the HIGH-LEVEL api for VMini device
 * it supports the model (Request/Response) and the shadow (ShadowUpdate)
 *
 * The communication is performed with BLE
 */

public class VMiniDevice implements BLEInterface.DeviceConnectionListener {

    /** list of BLE characteristics */
    public ArrayList characteristics;

    /** prefix of log */
    public String logTag = "VMINI";

    /** BLE device */
    public SDWDevice scannedDevice = null;
    
     /** interface used to access BLE device */
    public BLEInterface bleInterface;
    
    /** The context of application */
    public Context context;
    
    /** True if the device is connected */
    public boolean connected = false;
    
    public boolean scanCancelled = false;

    public boolean scanPending = false;
    public boolean scanActive = false;

    /* general characteristics */
    public CharacSerialNumber serialNumberCharac;
    public CharacManufacturerName manufacturerNameCharac;
    public CharacModelNumber modelNumberCharac;
    public CharacFirmwareRevision firmwareRevisionCharac;
    public CharacSoftwareRevision softwareRevisionCharac;

    /* model */
    public CharacResponse responseCharac;
    public CharacRequest requestCharac;

    /* fota */
    public CharacFotaCommand fotaCommandCharac;
    public CharacFotaStatus fotaStatusCharac;

    /* generic pairing */
    public CharacPairingStatus pairingStatusCharac;
    public CharacMachineToken machineTokenCharac;
    public CharacAssetVersions assetVersionsCharac;
    public CharacProfileVersion profileVersionCharac;

    /* wifi */
    public CharacWifiCurrentSetting wifiCurrentSettingCharac;
    public CharacWifiScanSelection wifiScanSelectionCharac;
    public CharacWifiScanSSIDSelected wifiScanSsidSelectedCharac;
    public CharacWifiMacAddress wifiMacAddressCharac;
    public CharacWifiSettingsSetup wifiSettingsSetupCharac;
    public CharacWifiIotMarket wifiIotMarketCharac;

    /* shadow */
    public CharacShadowUpdate shadowUpdateCharac;
    public CharacShadowHeader shadowHeaderCharac;

    /**
     * True while more scan batches are expected; scanWifiNetworks sets it before the first wait,
     * and waitForWifiScanData clears it once no further batch is requested, which makes the next
     * loop pass end the scan.
     */
    public boolean scanning = false;
    /**
     * Ends the scan loop; set false at scan start and true when a batch holds an end-of-list
     * entry, when scanning is false, or when a wait is interrupted.
     */
    public boolean scanDone = true;
    /**
     * Milliseconds spent in the current wait, reset for each batch and advanced in 100 ms steps.
     */
    public int waitedMs = 0;
    /**
     * Per-batch limit: 30 * 1000 = 30000 ms, about 300 polls of 100 ms.
     */
    public int waitTimeoutMs = 30*1000;
    /**
     * Index of the next batch to request; starts at the caller's value and rises by one per
     * received batch, wrapping after 255.
     */
    public int scanIndex = 0;
    /**
     * When true, only the first batch is read and no follow-up request is written.
     */
    public boolean onlyOneBatch = false;

    /**
     * Update stamp of the SSID characteristic at the last snapshot; a wait treats a batch as new
     * only once the characteristic reports a different stamp.
     */
    public long lastReadUpdate = 0;

    /**
     * Kept networks of the current scan; scanWifiNetworks clears and returns this same list
     * object, so a list a caller got from an earlier scan is emptied by the next one.
     */
    public List<WifiScanSSIDSelected> scannedNetworks = new ArrayList<WifiScanSSIDSelected>();

    /** Constructor of class. The SDWDevice is used to provide the address and name */ 
    public VMiniDevice(SDWDevice aVMINIDevice) {

        // The interface is only created here; it receives the context and characteristics in
        // initialize.
        bleInterface = new BLEInterface();

        scannedDevice = aVMINIDevice;
        serialNumberCharac = new CharacSerialNumber();
        pairingStatusCharac = new CharacPairingStatus();
        profileVersionCharac = new CharacProfileVersion();
        assetVersionsCharac = new CharacAssetVersions();
        machineTokenCharac = new CharacMachineToken();

        wifiSettingsSetupCharac = new CharacWifiSettingsSetup();
        wifiCurrentSettingCharac = new CharacWifiCurrentSetting();
        wifiScanSelectionCharac = new CharacWifiScanSelection();
        wifiScanSsidSelectedCharac = new CharacWifiScanSSIDSelected();
        wifiMacAddressCharac = new CharacWifiMacAddress();
        wifiIotMarketCharac = new CharacWifiIotMarket();

        manufacturerNameCharac = new CharacManufacturerName();
        modelNumberCharac = new CharacModelNumber();
        softwareRevisionCharac = new CharacSoftwareRevision();
        firmwareRevisionCharac =  new CharacFirmwareRevision();

        requestCharac = new CharacRequest();
        responseCharac = new CharacResponse();

        fotaCommandCharac = new CharacFotaCommand();
        fotaStatusCharac = new CharacFotaStatus();

        shadowHeaderCharac = new CharacShadowHeader();
        shadowUpdateCharac = new CharacShadowUpdate();


        // Only objects added to this list are passed to BLEInterface.initialize, so a new
        // characteristic field also needs an entry here.
        characteristics = new ArrayList();
        characteristics.add(serialNumberCharac);
        characteristics.add(pairingStatusCharac);
        characteristics.add(profileVersionCharac);
        characteristics.add(assetVersionsCharac);
        characteristics.add(machineTokenCharac);

        characteristics.add(wifiSettingsSetupCharac);
        characteristics.add(wifiCurrentSettingCharac);
        characteristics.add(wifiScanSelectionCharac);
        characteristics.add(wifiScanSsidSelectedCharac);
        characteristics.add(wifiMacAddressCharac);
        characteristics.add(wifiIotMarketCharac);

        characteristics.add(manufacturerNameCharac);
        characteristics.add(modelNumberCharac);
        characteristics.add(softwareRevisionCharac);
        characteristics.add(firmwareRevisionCharac);

        characteristics.add(requestCharac);
        characteristics.add(responseCharac);

        characteristics.add(fotaCommandCharac);
        characteristics.add(fotaStatusCharac);

        characteristics.add(shadowHeaderCharac);
        characteristics.add(shadowUpdateCharac);

    }

    /** 
     * Initialise the BLEInterface with the characteristics of the device
     * @return True if the initialisation was performed properly 
     */
    public boolean initialize(Context aContext) {
        context = aContext;
        boolean result = bleInterface.initialize(aContext, characteristics);   
        
        // This object is added as a connection listener only when initialization succeeds, so
        // connectionChanged, with its MTU request and connected flag, is wired up only after a
        // true return.
        if(result) {
             // Adds an interface to receive concerning connection
            bleInterface.addDeviceConnectionListener(this);
        } else {
            // Failed to initialize the BLEInterface
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not initialize BLEInterface");
        } 
        return result;   
    }
    
    
    
    /** 
     * Can be used to disconnect the device
     * @return True if the BLEInterface was successfully disconnected and disposed
     */
    public boolean disconnect()
    {          
        // Teardown is ordered: dispose is tried only after disconnectDevice succeeds, and true is
        // returned only when both succeed; a failed disconnect leaves the interface undisposed.
        boolean result = false;
        
        // Disconnects the device and dispose all the BLE interface
        if(!bleInterface.disconnectDevice()) {
             Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not disconnect device");
        }
        else if(bleInterface.dispose()) {        
            result = true;
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "Could not dispose BLEInterface");
        }
        
        return result; 
    }

    /** 
     * Can be used to connect the device
     * @return True if the BLEInterface was successfully connected
     */
    public boolean connect() {
        // Connects by the hardware address of the wrapped BluetoothDevice; a null scannedDevice
        // would throw NullPointerException here.
        boolean result = bleInterface.connectToDevice(scannedDevice.getDevice().getAddress());

        return result;
    }

 /**
     * Return the SDWDevice associated to this VMini device
     * if you need the address or name of the device
     *
     * @return the SDWDevice that was passed to this object during construction
     */
    public SDWDevice getScannedDevice() {
        return scannedDevice;
    }

    public void setAutoConnectFlag(boolean autoconnect) {
        bleInterface.setAutoConnectFlag(autoconnect);
    }

    /**
     * Return the BLEInterface used by this VMini device
     * @return The instance of BLEInterface used by the device
     */
    public BLEInterface getBLEInterface() {
        return bleInterface;
    }

    /**
     * Gives the last ConnectionStatus of the device
     * @return The ConnectionStatus as an int
     */
    public int getLastConnectionStatus() {
        return  bleInterface.getLastStatusReceived();
    }
    
    /** @return true if the device is connected*/
    public Boolean isConnected() {
        // Asks BLEInterface directly rather than reading the connected field, which changes only
        // when connectionChanged runs.
        return bleInterface.isConnected();
    } 

    public int lastDisconnectionErrorCode(){
        // Falls back to 0 when there is no interface.
        if(bleInterface != null){
            return bleInterface.getLastDisconnectionErrorCode();
        }
        return 0;
    }
    
    /**
     * @return Returns the last RSSI of the connected device. If there is no BLE interface it will return -100
     */
    public int getLastRSSI() {
        // -100 is returned when bleInterface is null.
        int rssi = -100;
        
        if(bleInterface != null) {
            rssi = bleInterface.getConnectedDeviceRSSI();
        }              
        return rssi;
    } 
    
    public void updateConnectionTimeoutDuration(int timeout) {
        bleInterface.setConnectionTimeout(timeout);
    }

    public boolean connectToDHCPWifi(int aSecurityIndex, String aPassword) {
        // Builds a DHCP configuration with only the index and key set; the int index is narrowed
        // to short, so 70000 would become 4464.
        WifiSettingsSetup tempSetting = new WifiSettingsSetup();
        tempSetting.configType = WifiSettingsSetup.WifiConfigurationTypeEnum.DHCP;
        tempSetting.connectionIndex = (short)aSecurityIndex;
        tempSetting.securityKey = aPassword;
        // Returns the result of the characteristic write.
        return wifiSettingsSetupCharac.setValue(tempSetting);
    }

    /**
     * Method used to get the result of a model request
     *
     * @return structure of response
     */
    public Response getResponse() {
        return responseCharac.getValue();
    }

    /**
     * Reports the data-received flag kept by the response characteristic;
     * clearResponseReceivedFlag below resets it.
     */
    public boolean isResponseDataReceived() {
        return responseCharac.isDataReceived();
    }

    public void clearResponseReceivedFlag() {
        responseCharac.clearDataReceivedFlag();
    }

    /**
     * Method used to send a model request
     *
     * @param aRequest: request to be send (opcode and guid)
     * @return true if the request was written
     */
    public boolean setRequest(Request aRequest) {
        boolean result = false;
        result = requestCharac.setValue(aRequest);
        return result;
    }

    /**
     * Method used to get the shadow header of the device
     *
     * @return structure of information of device
     */
    public ShadowHeader getShadowHeader() {
        return shadowHeaderCharac.getValue();
    }

     /**
     * Method used to get the shadow update of the device
     * 
     * @return structure of information of device
     */
    public ShadowUpdate getShadowUpdate() {
        return shadowUpdateCharac.getValue();
    }

    /**
     * Each setter from here on returns the result of the characteristic's setValue unchanged.
     */
    public boolean setMachineToken(MachineToken aToken) {
        return machineTokenCharac.setValue(aToken);
    }

    public ProfileVersion getProfileVersion() {
        return profileVersionCharac.getValue();
    }

    public AssetVersions getAssetVersions() {
        return assetVersionsCharac.getValue();
    }

    public PairingStatus getPairingStatus() {
        return pairingStatusCharac.getValue();
    }


    public boolean setPairingStatus(PairingStatus aStatus) {
        return pairingStatusCharac.setValue(aStatus);
    }


    public boolean setFotaCommand(FotaCommand aCommand) {
        return fotaCommandCharac.setValue(aCommand);
    }

    public boolean setWifiIotMarket(WifiIotMarket aMarket){
        return wifiIotMarketCharac.setValue(aMarket);
    }


    public List<WifiScanSSIDSelected> getWifiScanSSIDSelected() {
        // Returns the characteristic's latest raw batch, unfiltered, whereas scannedNetworks
        // gathers only the kept entries of every batch in a scan.
        return wifiScanSsidSelectedCharac.getLastScannedNetworks();
    }

    public boolean setWifiScanSelection(WifiScanSelection aSelection) {
        return wifiScanSelectionCharac.setValue(aSelection);
    }

    public boolean setWifiSettingsSetup(WifiSettingsSetup aSetup) {
        return wifiSettingsSetupCharac.setValue(aSetup);
    }

    public FotaStatus getFotaStatus() {
        return fotaStatusCharac.getValue();
    }

    /**
     * Runs a batched Wi-Fi scan starting at aStartIndex and returns the networks kept from all
     * batches read, which may be partial after a timeout, interrupt or disconnection.
     */
    public List<WifiScanSSIDSelected> scanWifiNetworks(int aStartIndex, boolean aOnlyOneBatch) {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[VMiniDevice] scanWifiNetworks: startIndex = " + aStartIndex + ", onlyOneBatch = " + aOnlyOneBatch);
        // Results of a previous scan are dropped; the returned list object is reused.
        scannedNetworks.clear();
        boolean result = true;

        scanActive = true;
        scanPending = false;

        onlyOneBatch = aOnlyOneBatch;
        scanCancelled = false;
        scanIndex = aStartIndex;
        int whileRT = 0;

        // The stamp snapshot and ready-flag clear happen before startScan, so the first wait
        // accepts only data that arrives after the scan starts.
        lastReadUpdate = wifiScanSsidSelectedCharac.getLastReadUpdate();
        wifiScanSsidSelectedCharac.clearDataReadyFlag();
        wifiScanSelectionCharac.startScan(aStartIndex);
        // Marks a scan in progress so the loop below performs at least its first wait.
        scanning  = true;
        scanDone = false;
        // Stops after five waits, when scanDone is set, when a wait times out (result false), or
        // once the link drops, so at most five batches are read per call.
        while (whileRT < 5 && !scanDone && result && isConnected()) {
            try {
                scanDone = false;
                // Once waitForWifiScanData has cleared scanning, no further batch was requested,
                // so the else branch ends the loop.
                if (scanning) {
                    result = waitForWifiScanData();
                    whileRT ++;
                } else {
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] VMiniBaristaDevice.scanWifiNetworks write failed ");
                    scanDone = true;
                }
            } catch (InterruptedException ine) {
                // An interrupt ends the scan; the networks gathered so far are still returned.
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"[" + logTag + "] VMiniBaristaDevice.scanWifiNetworks exception occured ==> " + ine.getStackTrace());
                scanDone = true;

            }

        }

        return scannedNetworks;
    }

    /**
     * Waits for one batch, keeps its valid entries in scannedNetworks and, unless it was the last
     * batch, requests the next one; returns false only on timeout, and InterruptedException from
     * the sleeps reaches the caller.
     */
    public final boolean waitForWifiScanData() throws InterruptedException {

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] VMiniDevice.waitWifiNetworks index " + scanIndex);

        waitedMs = 0;
        // A batch counts as arrived only when the stamp differs from the snapshot and the ready
        // flag is set; the loop also stops on disconnection, in which case it falls through
        // without taking the timeout branch.
        while ((wifiScanSsidSelectedCharac.getLastReadUpdate() == lastReadUpdate || !wifiScanSsidSelectedCharac.getDataReadyFlag()) && waitedMs < waitTimeoutMs && isConnected()) {
            Thread.sleep(100);
            waitedMs = waitedMs + 100;
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] VMiniDevice.waitWifiNetworks Current time " + waitedMs);
        }
        // A timeout returns false, which ends the scan loop in scanWifiNetworks.
        if (waitedMs >= waitTimeoutMs) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"[" + logTag + "] VMiniDevice.waitWifiNetworks timeout waiting for data");
            return false;
        }

        if (wifiScanSsidSelectedCharac.getLastReadUpdate() != lastReadUpdate) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] VMiniDevice.waitWifiNetworks different than previously received data");
            lastReadUpdate = wifiScanSsidSelectedCharac.getLastReadUpdate();
        }

        // With this wrap, a scan started at 254 requests 255 and then 1; index 0 is reached only
        // as a start value.
        if (scanIndex == 255) {
            scanIndex = 0;
        }
        scanIndex ++;
        List<WifiScanSSIDSelected> tempNtw = getWifiScanSSIDSelected();
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] VMiniDevice.scanWifiNetworks received " + tempNtw.size() + " networks");

        // Entries with connectionIndex -1 or an empty SSID are not kept and set scanDone; the loop
        // does not break, so later entries of the same batch are still checked, and a null sSID
        // would throw NullPointerException.
        for(int i = 0; i < tempNtw.size(); i++) {

            WifiScanSSIDSelected tempNtwE = tempNtw.get(i);
            if(tempNtwE.connectionIndex != -1 && !tempNtwE.sSID.equals("")){
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] ===================================================== ");
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] network ssid: (" +tempNtwE.sSID +")");
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] network connectionIndex: "+ tempNtwE.connectionIndex);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] network signalStrength: "+ tempNtwE.signalStrength);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] network securityType: "+ tempNtwE.securityType);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "]  ===================================================== ");
                scannedNetworks.add(tempNtwE);
            } else {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"[" + logTag + "] VMiniBaristaDevice.scanWifiNetworks network connectionIndex end of list");
                scanDone = true;
            }

        }

        // Another batch is requested when this one holds exactly five entries or the
        // characteristic says it is not final, unless onlyOneBatch is set; for example, a final
        // batch of 3 clears scanning, while a batch of 5 asks for scanIndex.
        if ((tempNtw.size() == 5 || !wifiScanSsidSelectedCharac.getIsFinalBatch()) && !onlyOneBatch) {
            // The snapshot and ready-flag clear come before the write, so the next wait cannot
            // take this batch again as its reply.
            lastReadUpdate = wifiScanSsidSelectedCharac.getLastReadUpdate();
            wifiScanSsidSelectedCharac.clearDataReadyFlag();
            WifiScanSelection nextPakRequest = new WifiScanSelection((short)scanIndex);
            wifiScanSelectionCharac.setValue(nextPakRequest);
            Thread.sleep(100);
        } else {
            // Clearing scanning makes the caller's next pass leave the loop.
            scanning = false;
        }
        // True even when the wait stopped on disconnection; the caller's isConnected check then
        // ends the loop.
        return true;
    }

    /**
     * Each getter from here on returns the value currently held by its characteristic object.
     */
    public FirmwareRevision getFirmwareRevision() {
        return firmwareRevisionCharac.getValue();
    }

    public SerialNumber getSerialNumber() {
        return serialNumberCharac.getValue();
    }

    public SoftwareRevision getSoftwareRevision() {
        return softwareRevisionCharac.getValue();
    }


    public WifiMacAddress getWifiMacAddress() {
        return  wifiMacAddressCharac.getValue();
    }


    public ModelNumber getModelNumber() {
        return modelNumberCharac.getValue();
    }


    public ManufacturerName getManufacturerName() {
        return manufacturerNameCharac.getValue();
    }


    public WifiCurrentSetting getWifiCurrentSetting() {
        return wifiCurrentSettingCharac.getValue();
    }


    public WifiIotMarket getWifiIotMarket() {
        return wifiIotMarketCharac.getValue();
    }



    /**
     * Builds a static-address configuration: aPrimGwIp and aSecGwIp go into the dNS1 and dNS2
     * fields, aGateway into gateway; the arrays are stored by reference, not copied.
     */
    public boolean staticConnectToWifi(byte[] aIp, 
                                       byte[] aSubnetMask, 
                                       byte[] aGateway, 
                                       byte[] aPrimGwIp, 
                                       byte[] aSecGwIp, 
                                       String aPasskey, 
                                       int aSecurityIndex) {

        boolean result = false;
        try {

            WifiSettingsSetup dataRetrieved = new WifiSettingsSetup();

            dataRetrieved.configType = WifiSettingsSetup.WifiConfigurationTypeEnum.STATIC_CONNECTION;
            // Same short narrowing of the index as in connectToDHCPWifi.
            dataRetrieved.connectionIndex = (short)aSecurityIndex;
            dataRetrieved.securityKey = aPasskey;
            dataRetrieved.dNS1 = aPrimGwIp;
            dataRetrieved.dNS2 = aSecGwIp;
            dataRetrieved.gateway = aGateway;
            dataRetrieved.subnetMask = aSubnetMask;
            dataRetrieved.iPV4Address = aIp;

            result = wifiSettingsSetupCharac.setValue(dataRetrieved);
        } catch (Exception e) {
            // Any exception while building or writing the setting yields false with its stack
            // trace printed.
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    // // // // // // // // // // // // // // // // // // // // // // // // //
    // Event recovery
    // // // // // // // // // // // // // // // // // // // // // // // // //

    /**
     * Event issue when the service has been discovered by the BLE interface
     * @param device The device who found the service
     */
    @Override
    public void serviceDiscovered(BluetoothDevice device) {
        
    }
    
    /**
     * Event issue when the connection status of the device changed
     * @param device The device changed
     * @param connected True if it just connected
     */
    @Override
    public void connectionChanged(BluetoothDevice device, boolean connected) {

        // On connect, asks BLEInterface for an MTU of 300 before setting connected; the field only
        // mirrors the latest event, and isConnected does not read it.
        if(connected)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"connectionChanged() - trying to set MTU to:" + 275);
            bleInterface.changeMTU(300);
            this.connected = true;
        }
        else
        {
        
            this.connected = false;
        }
    }

    @Override
    public String toString() {
        // Describes the wrapped SDWDevice, or returns an error string when none was given.
        if(scannedDevice == null)
            return "null Device ERROR!";
        else
            return scannedDevice.toString();
    }

    /**
     * The same callback is registered on the FOTA status, shadow update and Wi-Fi current setting
     * characteristics; the null checks matter only if a caller has set these public fields to
     * null.
     */
    public void registerNotificationCallback(VMiniMachine.NotificationCallback aCallback) {
        if(fotaStatusCharac != null) {
            fotaStatusCharac.registerNotificationCallback(aCallback);
        }
        if(shadowUpdateCharac != null) {
            shadowUpdateCharac.registerNotificationCallback(aCallback);
        }
        if(wifiCurrentSettingCharac != null) {
            wifiCurrentSettingCharac.registerNotificationCallback(aCallback);
        }

    }
}

/*
 * Read-only characteristic that decodes a fixed binary record of machine versions and a device
 * address into a new CMachineInfo. updateValues does the decoding. getValue triggers a read on
 * every call and returns the field as it stands when readFromMachine returns. No write path exists
 * here.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.Utils;
import com.brirerex.barista.sdk.models.CMachineInfo;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

//  Characteristic : MachineInfo
public class CharacMachineInfo extends AbstractCharacteristicHelper {
    public static String             SERVICE_UUID                = "65241910-0253-11E7-93AE-92361F002671";
    public static String             CHARACTERISTIC_UUID         = "65243A21-0253-11E7-93AE-92361F002671";

    public CMachineInfo machineInfo = null;

    //
    // Class Constructor
    //
    public CharacMachineInfo() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false );
    }
    /**
     * Unlike the notifying getters, this issues a read on every call instead of only the first.
     */
    public CMachineInfo getValue(){
        readFromMachine();
        return machineInfo;
    }
    //
    // To string
    //
    @Override public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }


    //
    // Update local structure using characteristic values
    //
    @Override public void updateValues(){

        // sanity check
        if(m_gattCharacteristic == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineInfo.updateValues(): try to use a null characteristic");
            return;
        }

        // check values length
        byte[] values = getCharacteristicValues(m_gattCharacteristic);
        if(values == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineInfo.updateValues(): value received is null");
            return;
        }

        // Only an empty value is rejected here. The fields below span 14 bytes: four two-byte
        // versions at offsets 0, 2, 4 and 6, then six address bytes at 8 to 13. Shorter input is
        // left to ByteBufferManager's handling of offsets out of range.
        if(values.length > 0) {

            try{
                // get the versions and the device address
                machineInfo = new CMachineInfo();
                // Each version field is read as a two-byte unsigned value and turned into a
                // version object by Utils.getVersionV2.
                machineInfo.hardwareVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(values, 0));
                machineInfo.bootloaderVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(values, 2));
                machineInfo.firmwareVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(values, 4));
                machineInfo.bluetoothVersion = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(values, 6));
                machineInfo.deviceAddress = new byte[6];
                // idx 0 to 5 copies values[8] to values[13], keeping them as signed raw bytes.
                for (int idx = 0; idx < 6; idx++)
                    machineInfo.deviceAddress[idx] = ByteBufferManager.getByteSigned(values, idx + 8);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacMachineInfo.updateValues() : value updated");

            } catch (Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineInfo.updateValues() : exception " + e.getMessage());
            }
            // This is set for any non-empty value, even if decoding above threw partway.
            m_readResponseReceived = true;
        }
        else{
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineInfo.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

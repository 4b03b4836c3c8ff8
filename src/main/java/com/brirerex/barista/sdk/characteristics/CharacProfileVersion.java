/*
 * Read-only characteristic that decodes the profile version record into a new CProfileVersion.
 * Every getValue call triggers readFromMachine and returns the field as updateValues last set it.
 * Errors are logged through Tracer rather than thrown.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.Utils;
import com.brirerex.barista.sdk.models.CProfileVersion;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

//  Characteristic : ProfileVersion
public class CharacProfileVersion extends AbstractCharacteristicHelper {
    public static String             SERVICE_UUID                = "65241910-0253-11E7-93AE-92361F002671";
    public static String             CHARACTERISTIC_UUID         = "65243A11-0253-11E7-93AE-92361F002671";

    public CProfileVersion profileVersion    = null;

    //
    // Class Constructor
    //
    public CharacProfileVersion() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false );
    }
    /**
     * A read is requested on every call, with no cached-first check.
     */
    public CProfileVersion getValue(){
        readFromMachine();
        return profileVersion;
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
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues(): try to use a null characteristic");
            return;
        }

        // check values length
        byte[] values = getCharacteristicValues(m_gattCharacteristic);
        if(values == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues(): value received is null");
            return;
        }
        
        // Only an empty value is rejected. The two fields below span four bytes, offsets 0 to 3.
        if(values.length > 0) {
            try{
                // get the version
                profileVersion = new CProfileVersion();
                // The first two bytes go through Utils.getVersionV2. The next two are stored raw
                // in reserved with no interpretation.
                profileVersion.version = Utils.getVersionV2(ByteBufferManager.get2BytesUnsignedMSB(values, 0));
                profileVersion.reserved = ByteBufferManager.get2BytesUnsignedMSB(values, 2);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacProfileVersion.updateValues() : value updated");

            } catch (Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues() : exception " + e.getMessage());
            }
            // This is set even if decoding threw, provided the value was non-empty.
            m_readResponseReceived = true;
        }
        else{
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacProfileVersion.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

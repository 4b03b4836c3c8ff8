/*
 * Sends a transmit level change request to the machine as one byte. setValue encodes the enum's
 * integer code and caches the request only on a successful write. updateValues decodes nothing and
 * only logs, so txLevelChangeRequest changes only through setValue. getValue requests a read and
 * then returns that cached request.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.models.CTXLevelChangeRequest;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;

public class CharacTXLevelChangeRequest extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "65241910-0253-11E7-93AE-92361F002671";
    public static String CHARACTERISTIC_UUID = "65243A61-0253-11E7-93AE-92361F002671";

    public CTXLevelChangeRequest txLevelChangeRequest = null;

    public CharacTXLevelChangeRequest() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true);
    }

    public CTXLevelChangeRequest getValue(){
        this.readFromMachine();
        return txLevelChangeRequest;
    }

    public boolean setValue(CTXLevelChangeRequest newValue){
        boolean result = false;
        byte[] rawBytes = new byte[1];
        try {
            // The code is cast to a byte: STANDARD_POWER sends 0x00, REDUCE_POWER sends 0x01 and
            // UNKNOWN, code 255, sends 0xFF.
            rawBytes[0] = (byte)(newValue.tXLevelChangeReq.getValue());

            m_gattCharacteristic.setValue(rawBytes);
            result = this.writeToMachine();
            if(result){
                txLevelChangeRequest = newValue;
            }
        } catch (Exception exc){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacTXLevelChangeRequest.setValue():" + exc.toString());
        }
        return result;
    }

    @Override
    public void updateValues() {
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacTXLevelChangeRequest.updateValues() : Received a GATT characteristic with bad len");
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

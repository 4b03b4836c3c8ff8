/*
 * Wraps one BLE characteristic that holds a single error-selection index. setValue turns the
 * caller's index into one byte and writes it. updateValues turns a received byte back into a fresh
 * CErrorSelection in errorSelection. getValue asks the base class to read from the machine and
 * then returns whatever errorSelection holds. Errors in both directions are logged through Tracer
 * and not thrown.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.models.CErrorSelection;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

//  Characteristic : Error Selection
public class CharacErrorSelection extends AbstractCharacteristicHelper {
    public static String             SERVICE_UUID                = "65241930-0253-11E7-93AE-92361F002671";
    public static String             CHARACTERISTIC_UUID         = "65243A13-0253-11E7-93AE-92361F002671";

    /**
     * Cache shared by getValue, setValue and updateValues. It stays null until a write succeeds or
     * a non-empty value is decoded.
     */
    public CErrorSelection          errorSelection     = null;

    //
    // Class Constructor
    //
    public CharacErrorSelection() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, true );
    }
    public CErrorSelection getValue(){
        readFromMachine();
        return errorSelection;
    }
    //
    // set
    //
    public boolean setValue(CErrorSelection  errorSelection){

        try{
            byte[] WValue  = new byte[1] ;
            // The byte cast keeps only the low eight bits of the enum's numeric value. A null
            // argument or null index throws here, lands in the catch and returns false.
            WValue[0] = ((byte)errorSelection.errorSelectionIndex.getValue());

            m_gattCharacteristic.setValue(WValue);
            boolean result = writeToMachine();
            // The cache is replaced only when writeToMachine reports success, so a failed write
            // keeps the last known selection.
            if(result) {
                this.errorSelection = errorSelection;
            }
            return result;
        }
        catch (Exception e){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.setValue():" + e.toString());
            return false;
        }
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
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues(): try to use a null characteristic");
            return;
        }

        // check values length
        byte[] values = getCharacteristicValues(m_gattCharacteristic);
        if(values == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues(): value received is null");
            return;
        }
        
        if(values.length > 0) {
            try{
                // get the error selection index
                errorSelection = new CErrorSelection();
                // errorSelection is reassigned before valueOf runs. If valueOf throws for an
                // unknown index, the field holds a new object whose index was never set.
                errorSelection.errorSelectionIndex  = CErrorSelection.ErrorSelectionIndexEnum.valueOf(ByteBufferManager.getByteUnsigned(values, 0));
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacErrorSelection.updateValues() : value updated");

            } catch (Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues() : exception " + e.getMessage());
            }
            // This is set for any non-empty value, even after a decode exception above. An empty
            // value leaves it as it was.
            m_readResponseReceived = true;
        }
        else{
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacErrorSelection.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

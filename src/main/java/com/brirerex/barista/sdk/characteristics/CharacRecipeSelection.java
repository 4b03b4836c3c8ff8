/*
 * Reads and writes the selected recipe index as a single byte on one recipe characteristic.
 * setValue writes the index to the machine and caches it only after writeToMachine reports
 * success. updateValues decodes byte 0 of a received value into a new RecipeSelection. getValue
 * returns the cache, requesting a read first if nothing has been read yet.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.models.RecipeSelection;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

public class CharacRecipeSelection extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "65241990-0253-11E7-93AE-92361F002671";
    public static String CHARACTERISTIC_UUID = "65243A19-0253-11E7-93AE-92361F002671";

    public RecipeSelection recipeSelection = null;

    public CharacRecipeSelection() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, true);
        // Replaces the inherited write timeout with 2000 for writes on this characteristic.
        WRITE_TIMEOUT = 2000;
    }

    public RecipeSelection getValue(){
        // A read is triggered only while m_lastReadUpdate is still 0, and the value returned may
        // still be null.
        if(m_lastReadUpdate == 0){
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"First get request for this notifying characteristic RecipeSelection. A read from machine will be performed.");
            readFromMachine();
        }

        return recipeSelection;
    }

    public boolean setValue(RecipeSelection newValue){
        boolean result = false;
        byte[] valueAsBytes = new byte[1];
        try
        {
            // Only one byte is sent. A null newValue or an unset m_gattCharacteristic throws here
            // or below; the catch logs it and false is returned.
            ByteBufferManager.setByteUnsigned(valueAsBytes, 0, newValue.recipeIndex);

            m_gattCharacteristic.setValue(valueAsBytes);
            result = writeToMachine();
            // The cache changes only when the write succeeded, so a failed write keeps the
            // previous selection.
            if (result) {
                recipeSelection = newValue;
            }
        }
        catch (Exception exc)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeSelection.setValue():" + exc.toString());
        }
        return result;
    }

    @Override
    public void updateValues() {
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeSelection.updateValues(): try to use a null characteristic");
            return;
        }

        byte[] rawBytes = getCharacteristicValues(m_gattCharacteristic);
        if (rawBytes == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeSelection.updateValues(): value received is null");
            return;
        }

        if (rawBytes.length > 0) {
            try {
                recipeSelection = new RecipeSelection();
                // Any bytes after the first are ignored.
                recipeSelection.recipeIndex = ByteBufferManager.getByteUnsigned(rawBytes, 0);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"CharacRecipeSelection.updateValues() : value updated");
            } catch (Exception exc) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeSelection.updateValues() : exception " + exc.getMessage());
            }
            // Set even when parsing threw, but not for an empty value.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeSelection.updateValues() : Received a GATT characteristic with bad len");
        }
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

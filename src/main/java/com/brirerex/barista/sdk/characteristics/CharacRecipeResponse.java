/*
 * Decodes responses the machine sends on one recipe characteristic into RecipeResponse objects.
 * The base class supplies m_gattCharacteristic and calls updateValues with each received value.
 * updateValues parses the bytes, replaces recipeResponse and appends that same object to
 * recipeResponseList. getValue returns the latest parsed response, requesting a read first if
 * nothing has been read yet. getAllData and clearAllData expose and empty the accumulated history.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.Utils;
import com.brirerex.barista.sdk.models.RecipeResponse;
import com.brirerex.barista.sdk.models.WhiteRecipeResponseType;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

import java.util.ArrayList;

public class CharacRecipeResponse extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "65241990-0253-11E7-93AE-92361F002671";
    public static String CHARACTERISTIC_UUID = "65243A39-0253-11E7-93AE-92361F002671";

    /**
     * Replaced at the start of each parse, so if a parse throws it holds a partly filled object.
     */
    public RecipeResponse recipeResponse = null;
    /**
     * Every parsed response is appended here and kept until clearAllData, so the list grows with
     * each received value.
     */
    public ArrayList recipeResponseList = new ArrayList<>();

    public CharacRecipeResponse() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    public RecipeResponse getValue(){
        // A read is requested only while m_lastReadUpdate is still 0. After that the cached value
        // is returned as is, and it may still be null.
        if(m_lastReadUpdate == 0){
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"First get request for this notifying characteristic RecipeResponse. A read from machine will be performed.");
            readFromMachine();
        }

        return recipeResponse;
    }

    public ArrayList<RecipeResponse> getAllData(){
        return recipeResponseList;
    }

    public void clearAllData(){
        recipeResponseList.clear();
    }

    @Override
    public void updateValues() {
        if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeResponse.updateValues(): try to use a null characteristic");
            return;
        }

        byte[] rawBytes = getCharacteristicValues(m_gattCharacteristic);
        if (rawBytes == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeResponse.updateValues(): value received is null");
            return;
        }

        if (rawBytes.length > 0) {
            try {
                recipeResponse = new RecipeResponse();
                // Byte 0 packs the command ID in its low six bits and a negative flag in bit 6.
                // For 0x45 the ID is 5 and bit 6 is set, so responsePositive is false.
                recipeResponse.responseCommandID = (short)(ByteBufferManager.getByteUnsigned(rawBytes, 0) & 0b00111111);
                recipeResponse.responsePositive = (ByteBufferManager.getByteUnsigned(rawBytes, 0) & 0b01000000) != 0b01000000;
                recipeResponse.responseDataControl = ByteBufferManager.getByteUnsigned(rawBytes, 1);
                recipeResponse.responseStatus = WhiteRecipeResponseType.valueOf(ByteBufferManager.getByteUnsigned(rawBytes, 2));
                recipeResponse.responseData = new byte[Math.max(16, rawBytes.length - 2)];
                // Bytes from offset 2 onward are copied, so the status byte is also kept as
                // responseData[0]. The buffer holds at least 16 bytes and grows to fit a longer
                // value.
                for (int i=0; i<rawBytes.length-2; ++i){
                    recipeResponse.responseData[i] = ByteBufferManager.getByteSigned(rawBytes, i+2);
                }

                // The list holds the same object as recipeResponse, not a copy.
                recipeResponseList.add(recipeResponse);

                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"CharacRecipeResponse.updateValues(BARISTA) : raw value  => " + Utils.getArrayAsString(rawBytes, " ", true));
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"CharacRecipeResponse.updateValues(BARISTA) : command response value received => " + recipeResponse.toString());
            } catch (Exception exc) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeResponse.updateValues(BARISTA) : exception " + exc.getMessage());
            }
            // Set after the try whether or not parsing threw, but not for an empty value.
            m_readResponseReceived = true;
        } else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeResponse.updateValues(BARISTA) : Received a GATT characteristic with bad len");
        }
    }

    @Override
    public String toString(){
        return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
    }
}

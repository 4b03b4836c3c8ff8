/*
 * Read-only characteristic that decodes the machine's recipe limits into a new RecipeInformation.
 * updateValues parses eight bytes of counts and sizes at fixed offsets. getValue triggers a read
 * on every call and returns the field as it stands afterwards. There is no write path.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.models.RecipeInformation;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

//  Characteristic : Recipe Information
public class CharacRecipeInformation extends AbstractCharacteristicHelper {
    public static String             SERVICE_UUID                = "65241990-0253-11E7-93AE-92361F002671";
    public static String             CHARACTERISTIC_UUID         = "65243A49-0253-11E7-93AE-92361F002671";

    public RecipeInformation recipeInformation    = null;

    //
    // Class Constructor
    //
    public CharacRecipeInformation() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, true, false );
    }
    /**
     * A read is issued on every call rather than only the first.
     */
    public RecipeInformation getValue(){
        readFromMachine();
        return recipeInformation;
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
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeInformation.updateValues(): try to use a null characteristic");
            return;
        }

        // check values length
        byte[] values = getCharacteristicValues(m_gattCharacteristic);
        if(values == null){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeInformation.updateValues(): value received is null");
            return;
        }

        // Only an empty value is rejected. The fields below read offsets 0 to 7, eight bytes in
        // all.
        if(values.length > 0) {
            try{
                // get the recipe limits
                recipeInformation = new RecipeInformation(values);

                recipeInformation.maxRecipes            = ByteBufferManager.getByteUnsigned(values, 0);
                recipeInformation.nbDefaultRecipes      = ByteBufferManager.getByteUnsigned(values, 1);
                // maxRecipeSize is the only two-byte field, at offsets 2 and 3. Every other limit
                // is one unsigned byte, at offsets 0, 1 and 4 to 7.
                recipeInformation.maxRecipeSize         = ByteBufferManager.get2BytesUnsignedMSB(values, 2);
                recipeInformation.maxRecipeSteps        = ByteBufferManager.getByteUnsigned(values, 4);
                recipeInformation.maxRecipePhases       = ByteBufferManager.getByteUnsigned(values, 5);
                recipeInformation.maxRecipeNameLength   = ByteBufferManager.getByteUnsigned(values, 6);
                recipeInformation.maxStepNameLength     = ByteBufferManager.getByteUnsigned(values, 7);


                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacRecipeInformation.updateValues() : value updated");

            } catch (Exception e){
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeInformation.updateValues() : exception " + e.getMessage());
            }
            // This is set for any non-empty value, even after a decode exception.
            m_readResponseReceived = true;
        }
        else{
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeInformation.updateValues() : Received a GATT characteristic with bad len");
        }
    }
}

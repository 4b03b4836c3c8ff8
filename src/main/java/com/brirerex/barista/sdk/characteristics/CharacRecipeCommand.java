/*
 * Write-only channel for recipe commands. setValue serializes a RecipeCommand into a packet with a
 * two-byte header and its data bytes, then writes it. recipeCommand remembers the last command
 * whose write succeeded. Received values are never decoded.
 */
package com.brirerex.barista.sdk.characteristics;

import com.brirerex.barista.sdk.Utils;
import com.brirerex.barista.sdk.models.RecipeCommand;
import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

//  Characteristic : Recipe Command
public class CharacRecipeCommand extends AbstractCharacteristicHelper {
    public static String             SERVICE_UUID                = "65241990-0253-11E7-93AE-92361F002671";
    public static String             CHARACTERISTIC_UUID         = "65243A29-0253-11E7-93AE-92361F002671";

    public RecipeCommand recipeCommand = null;

    //
    // Class Constructor
    //
    public CharacRecipeCommand() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, false, false, true );
    }
    /**
     * updateValues never assigns recipeCommand, so this returns the last successfully written
     * command, or null.
     */
    public RecipeCommand getValue(){
        readFromMachine();
        return recipeCommand;
    }
    //
    // set
    //
    public boolean setValue(RecipeCommand cmd){
        // The packet is two header bytes plus the data. With 3 data bytes it has 5 bytes: command
        // ID at 0, data control at 1, data at 2 to 4. The packet is built before the try, so a
        // null cmd or null requestData throws to the caller instead of returning false.
        byte[] WValue  = new byte[cmd.requestData.length + 2] ;

        try{
            // convert to form to write
            ByteBufferManager.setByteUnsigned(WValue, 0, cmd.requestCommandID);
            ByteBufferManager.setByteUnsigned(WValue, 1, cmd.requestDataControl.toShort());
            for (int i = 0; i < cmd.requestData.length; i++)
                ByteBufferManager.setByteSigned(WValue, i + 2, cmd.requestData[i]);

            // The full packet is logged before it is sent.
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharRecipeCommand.write(): " + Utils.getArrayAsString(WValue, " ", true));

            // send and write to machine
            m_gattCharacteristic.setValue(WValue);
            boolean result = writeToMachine();
            if(result) {
                recipeCommand = cmd;
            }
            return result;
        }
        catch (Exception e){
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeCommand.setValue():" + e.toString());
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
        // Any received value is ignored and only logged. m_readResponseReceived is never set here.
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacRecipeCommand.updateValues() : Received a GATT characteristic with bad len");
    }
}

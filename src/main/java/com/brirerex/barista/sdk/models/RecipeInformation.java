/*
 * Decodes the recipe capability record: the limits on recipe count, recipe size, steps, phases and
 * name lengths, plus the number of default recipes. The constructor reads all of them from fixed
 * offsets in a single byte array.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.ByteBufferManager;

public class RecipeInformation
{
    public short    maxRecipes;
    public short    nbDefaultRecipes;
    public int      maxRecipeSize;
    public short    maxRecipeSteps;
    public short    maxRecipePhases;
    public short    maxRecipeNameLength;
    public short    maxStepNameLength;

    /**
     * Needs at least eight bytes: offsets 0, 1 and 4–7 are single unsigned bytes, and offsets 2–3
     * form one two-byte value. Every zero assigned first is overwritten by the reads below.
     */
    public RecipeInformation(byte[] recipeInfoData)
    {
        maxRecipes = 0;
        nbDefaultRecipes = 0;
        maxRecipeSize = 0;
        maxRecipeSteps = 0;
        maxRecipePhases = 0;
        maxRecipeNameLength = 0;
        maxStepNameLength = 0;

        maxRecipes = ByteBufferManager.getByteUnsigned(recipeInfoData, 0);
        nbDefaultRecipes = ByteBufferManager.getByteUnsigned(recipeInfoData, 1);
        // The only two-byte field; it takes up offsets 2 and 3, which is why the next field starts
        // at offset 4.
        maxRecipeSize = ByteBufferManager.get2BytesUnsignedMSB(recipeInfoData, 2);
        maxRecipeSteps = ByteBufferManager.getByteUnsigned(recipeInfoData, 4);
        maxRecipePhases = ByteBufferManager.getByteUnsigned(recipeInfoData, 5);
        maxRecipeNameLength = ByteBufferManager.getByteUnsigned(recipeInfoData, 6);
        maxStepNameLength = ByteBufferManager.getByteUnsigned(recipeInfoData, 7);
    }

    @Override
    public String toString()
    {
        String str = "";

        str += "maxRecipes = " + this.maxRecipes + " ,";
        str += "nbDefaultRecipes = " + this.nbDefaultRecipes + " ,";
        str += "maxRecipeSize = " + this.maxRecipeSize + " ,";
        str += "maxRecipeSteps = " + this.maxRecipeSteps + " ,";
        str += "maxRecipePhases = " + this.maxRecipePhases + " ,";
        str += "maxRecipeNameLength = " + this.maxRecipeNameLength + " ,";
        str += "maxStepNameLength = " +  this.maxStepNameLength + " ,";

        str = str.substring(0, str.length()-2); // remove trailing separator
        return str;
    }
}

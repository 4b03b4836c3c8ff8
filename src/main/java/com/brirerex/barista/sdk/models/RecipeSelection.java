/*
 * Wraps the index of a selected recipe, 0 by default; toString prints it as "recipeIndex = N"
 * after trimming the trailing separator.
 */
package com.brirerex.barista.sdk.models;

public class RecipeSelection
{
    public short recipeIndex;

    public RecipeSelection()
    {
        this.recipeIndex = 0;
    }
    public RecipeSelection(short aRecipeIndex)
    {
        this.recipeIndex = aRecipeIndex;
    }

    @Override
    public String toString()
    {
        String str = "";

        str += "recipeIndex = " + this.recipeIndex + " ,";
        str = str.substring(0, str.length()-2); // remove trailing separator
        return str;
    }
}

/*
 * Holds a recipe response: a response command ID, a data control, a positive flag, a status and a
 * data chunk. The constructor sets the defaults, and callers fill the fields by direct assignment.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.barista.sdk.Utils;

public class RecipeResponse
{
    public short                    responseCommandID;
    public short                    responseDataControl;
    public boolean                  responsePositive;
    public WhiteRecipeResponseType  responseStatus;
    public byte[]                   responseData;

    /**
     * The defaults are zero IDs, a negative result, UNKNOWN status and a zeroed 16-byte data
     * buffer; toString leaves out responsePositive.
     */
    public RecipeResponse()
    {
        this.responseCommandID = 0;
        this.responseDataControl = 0;
        this.responsePositive = false;
        this.responseStatus = WhiteRecipeResponseType.UNKNOWN;
        this.responseData = new byte[16];
    }

    @Override
    public String toString()
    {
        String str = "";

        str += "responseCommandID = " + this.responseCommandID + " ,";
        str += "responseDataControl = " + this.responseDataControl + " ,";
        str += "responseStatus = " + this.responseStatus + " ,";
        str += "responseData = " +  Utils.getArrayAsString(this.responseData, ",", true) + " ,";

        str = str.substring(0, str.length()-2); // remove trailing separator
        return str;
    }
}

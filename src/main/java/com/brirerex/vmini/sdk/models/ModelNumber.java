package com.brirerex.vmini.sdk.models;

/**
 * The ModelNumber class defines the ModelNumber data.
 */
public class ModelNumber
{
    public String number = "";

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The substring below removes exactly this " ,".
        result.append("number = ").append(number).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}

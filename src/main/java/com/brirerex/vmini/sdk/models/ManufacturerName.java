package com.brirerex.vmini.sdk.models;

/**
 * The ManufacturerName class defines the ManufacturerName data.
 */
public class ManufacturerName
{
    public String name = "";

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // Two characters are trimmed below to drop this trailing " ,".
        result.append("name = ").append(name).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}

package com.brirerex.vmini.sdk.models;

/**
 * The ShadowHeader class defines the ShadowHeader data.
 */
public class ShadowHeader
{
    public String shadowHeader = "";

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The trailing " ," is cut off by the substring below.
        result.append("shadowHeader = ").append(shadowHeader).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }

}

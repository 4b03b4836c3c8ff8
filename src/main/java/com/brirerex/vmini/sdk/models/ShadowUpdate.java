package com.brirerex.vmini.sdk.models;

/**
 * The ShadowUpdate class defines the ShadowUpdate data.
 */
public class ShadowUpdate
{
    public String shadowUpdater = "";

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The two-character trim below drops this " ,".
        result.append("shadowUpdater = ").append(shadowUpdater).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}

package com.brirerex.vmini.sdk.models;

/**
 * The SoftwareRevision class defines the Software Revision data.
 */
public class SoftwareRevision
{
    public String version = "";

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The " ," here is removed by the substring below.
        result.append("version = ").append(version).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}

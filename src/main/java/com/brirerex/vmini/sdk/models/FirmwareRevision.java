package com.brirerex.vmini.sdk.models;

/**
 * The FirmwareRevision class defines the FirmwareRevision data.
 */
public class FirmwareRevision
{
    public String version = "";

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The " ," appended here is the two characters cut off below.
        result.append("version = ").append(version).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}

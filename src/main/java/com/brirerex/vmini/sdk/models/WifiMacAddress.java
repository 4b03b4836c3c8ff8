package com.brirerex.vmini.sdk.models;

import com.brirerex.vmini.sdk.Utils;

/**
 * The WifiMacAddress class defines the Wifi MAC Address data.
 */
public class WifiMacAddress
{
    /**
     * Six bytes, all zero until set.
     */
    public byte[] macAddress = new byte[6];

    @Override
    public String toString()
    {
        // The bytes are joined with ":"; the third argument is passed to Utils as is.
        return Utils.getArrayAsString(macAddress, ":", true);
    }
}

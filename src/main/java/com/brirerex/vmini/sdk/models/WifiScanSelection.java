package com.brirerex.vmini.sdk.models;

/**
 * The WifiScanSelection class defines the Wifi Scan Selection data.
 */
public class WifiScanSelection
{
    /**
     * Defaults to 0 when built with the no-argument constructor.
     */
    public short index = 0;

    public WifiScanSelection()
    {
    }

    public WifiScanSelection(final short index)
    {
        this.index = index;
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // Example: index 3 gives "index = 3" after the trim.
        result.append("index = ").append(index).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}

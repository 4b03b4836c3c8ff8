package com.brirerex.vmini.sdk.models;

/**
 * The WifiIotMarket class defines the Wifi IOT Market data.
 */
public class WifiIotMarket
{
    public String market = "";

    public WifiIotMarket()
    {
    }

    public WifiIotMarket(final String market)
    {
        this.market = market;
    }

    @Override
    public String toString()
    {
        // Only the market text is returned, with no label.
        return market;
    }
}

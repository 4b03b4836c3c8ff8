/*
 * Holds one market name string, empty by default, or set exactly as passed to the second
 * constructor.
 */
package com.brirerex.vertuonext.sdk.models;

public class CIotMarketName {
    public String marketName;

    public CIotMarketName() {
        marketName = "";
    }

    public CIotMarketName(String machineMarket) {
        marketName = machineMarket;
    }

    @Override
    public String toString() {
        String result;

        result = "marketName = " + marketName + " ,";
        return result.substring(0, result.length() - 2);
    }
}

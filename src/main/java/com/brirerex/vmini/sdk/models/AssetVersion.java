package com.brirerex.vmini.sdk.models;

/**
 * The AssetVersion class defines the AssetVersion data:
 * @see AssetVersions
 */
public class AssetVersion
{
    public String description = "";
    public String fwVersion = "";
    public String hwVersion = "";

    @Override
    public String toString()
    {
        // Example: "Main board", "1.2", "A" gives "Main board,1.2,A".
        return description + "," + fwVersion + "," + hwVersion;
    }
}

/*
 * Keeps an ordered list of AssetVersion entries and renders them as one string, each entry's own
 * text joined by semicolons.
 */
package com.brirerex.vmini.sdk.models;

import java.util.ArrayList;

/**
 * The AssetVersions class defines the array of AssetVersions
 */
public class AssetVersions
{
    public ArrayList<AssetVersion> assetVersions = new ArrayList<>();

    public void addAsset(AssetVersion dev)
    {
        // The list field is public and may have been set to null, so adding recreates it first.
        if (assetVersions == null)
        {
            assetVersions = new ArrayList<>();
        }
        assetVersions.add(dev);
    }

    public void clearAssets()
    {
        assetVersions.clear();
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0 ; i < assetVersions.size() ; i++)
        {
            builder.append(assetVersions.get(i).toString());
            // The separator goes only between entries: two entries give "a,1,2;b,3,4", and an
            // empty list gives an empty string.
            if (i != (assetVersions.size() - 1))
            {
                builder.append(";");
            }
        }

        return builder.toString();
    }
}

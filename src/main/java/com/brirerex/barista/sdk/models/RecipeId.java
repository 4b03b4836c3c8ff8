/*
 * Pairs a recipe's UUID with an integer CRC; both are set in the constructor and are exposed
 * through public fields and getters.
 */
package com.brirerex.barista.sdk.models;

import java.util.UUID;

public class RecipeId
{
    public int crc;
    public UUID recipeUuid;

    public RecipeId(UUID aUuid, int aCrc)
    {
        recipeUuid = aUuid;
        crc = aCrc;
    }

    public int getCrc()
    {
        return crc;
    }

    public UUID getId()
    {
        return recipeUuid;
    }

    @Override
    public String toString()
    {
        return "RecipeID: crc = " + crc + ", id = " + recipeUuid;
    }
}

/*
 * Fulfils RemoteRecipeDataSource by handing each call straight to the injected EcapiService and
 * returning its Result unchanged, with no caching, mapping or retries.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.nespresso.service.EcapiService
import javax.inject.Inject

class RemoteRecipeDataSourceImpl @Inject constructor(
    private val service: EcapiService
) : RemoteRecipeDataSource {

    override suspend fun getRecipeDetail(
        recipeId: String
    ): Result<Recipe> {
        return service.getRecipeDetail(recipeId)
    }

    /**
     * Null filters are forwarded as null, not replaced with defaults.
     */
    override suspend fun getRecipesIdList(
        machineProfile: String?,
        technology: String?
    ): Result<List<String>> {
        return service.getRecipesIdList(machineProfile, technology)
    }

}

/*
 * Declares two suspend recipe lookups: one recipe by id, and recipe ids filtered by a nullable
 * profile and technology.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import com.lanrevo.nespresso.model.recipes.Recipe

interface RemoteRecipeDataSource {

    suspend fun getRecipeDetail(recipeId: String): Result<Recipe>

    suspend fun getRecipesIdList(
        machineProfile: String?,
        technology: String?
    ): Result<List<String>>

}

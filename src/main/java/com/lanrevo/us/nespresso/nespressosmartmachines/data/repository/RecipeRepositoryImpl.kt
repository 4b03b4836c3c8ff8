/*
 * Implements the recipe repository by forwarding both calls unchanged to the injected remote
 * recipe data source, so each Result, success or failure, comes straight from it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteRecipeDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.RecipeRepository
import javax.inject.Inject

class RecipeRepositoryImpl @Inject constructor(
    private val remoteRecipeDataSource: RemoteRecipeDataSource
) : RecipeRepository {

    override suspend fun getRecipeDetail(recipeId: String): Result<Recipe> {
        return remoteRecipeDataSource.getRecipeDetail(recipeId)
    }

    override suspend fun getRecipesIdList(
        machineProfile: String?,
        technology: String?
    ): Result<List<String>> {
        // Null machineProfile or technology values pass through as given.
        return remoteRecipeDataSource.getRecipesIdList(machineProfile, technology)
    }
}

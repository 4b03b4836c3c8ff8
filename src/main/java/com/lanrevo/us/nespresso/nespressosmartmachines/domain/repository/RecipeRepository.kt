/*
 * Contract for listing recipe ids, filtered by an optional machine profile and technology, and
 * fetching one recipe by id.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.nespresso.model.recipes.Recipe

interface RecipeRepository {
    suspend fun getRecipesIdList(
        machineProfile: String?,
        technology: String?,
    ): Result<List<String>>

    suspend fun getRecipeDetail(recipeId: String): Result<Recipe>
}

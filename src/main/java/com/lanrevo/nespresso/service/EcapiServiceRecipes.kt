/*
 * Declares suspending recipe calls: list recipe ids, with both filters defaulting to null, then
 * fetch one recipe by id.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.recipes.Recipe

interface EcapiServiceRecipes {
    suspend fun getRecipesIdList(machineProfile: String? = null, technology: String? = null): Result<List<String>>

    suspend fun getRecipeDetail(recipeId: String): Result<Recipe>
}

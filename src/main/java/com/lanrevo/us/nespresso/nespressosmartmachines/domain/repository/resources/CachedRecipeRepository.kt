/*
 * Publishes general and default recipe lists as SharedFlows of LoaderState, loaded per machine
 * profile.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import kotlinx.coroutines.flow.SharedFlow

interface CachedRecipeRepository {
    val recipesFlow: SharedFlow<LoaderState<List<Recipe>>>
    val defaultRecipesFlow: SharedFlow<LoaderState<List<Recipe>>>
    /**
     * Returns nothing, so callers read the outcome from the flows.
     */
    suspend fun loadRecipes(machineProfile: String)
    suspend fun loadDefaultRecipes(machineProfile: String)
    fun cleanup()
}

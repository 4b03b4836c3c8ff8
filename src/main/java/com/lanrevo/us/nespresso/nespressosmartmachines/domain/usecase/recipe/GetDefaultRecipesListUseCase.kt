/*
 * Triggers loading of default recipes for a machine profile and exposes the cached repository's
 * shared flow carrying the loader states. execute returns nothing; results arrive only on
 * defaultRecipesFlow, so callers collect that flow to see progress and the list.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.CachedRecipeRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.SharedFlow

class GetDefaultRecipesListUseCase @Inject constructor(
    private val cachedRecipeRepository: CachedRecipeRepository
) {
    /**
     * Read once at construction, so this holds the flow object the repository exposed at that
     * moment.
     */
    val defaultRecipesFlow: SharedFlow<LoaderState<List<Recipe>>> = cachedRecipeRepository.defaultRecipesFlow

    suspend fun execute(machineProfile: String) {
        cachedRecipeRepository.loadDefaultRecipes(machineProfile)
    }
}

/*
 * Starts a recipe load through the cached recipe repository on the injected IO dispatcher. execute
 * returns nothing itself, so callers follow progress and results by collecting recipesFlow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.di.AppDispatcher
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.CachedRecipeRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext

class GetRecipesListUseCase @Inject constructor(
    @AppDispatcher.IO private val dispatcher: CoroutineDispatcher,
    private val cachedRecipeRepository: CachedRecipeRepository
) {

    /**
     * This is the repository's own flow instance, read once at construction. As a SharedFlow, a
     * late collector only sees earlier emissions if the flow replays them.
     */
    val recipesFlow: SharedFlow<LoaderState<List<Recipe>>> = cachedRecipeRepository.recipesFlow

    suspend fun execute(savedQuery: String) {
        // withContext suspends the caller until loadRecipes finishes on the IO dispatcher.
        withContext(dispatcher) {
            cachedRecipeRepository.loadRecipes(savedQuery)
        }
    }
}

/*
 * Inserts a recipe at a given position for a machine profile through the pairing repository. It
 * then maps the returned resource to a success or error state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

class InsertBaristaRecipeUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    suspend fun execute(machineProfile: String, position: Int, recipe: Recipe): InsertBaristaRecipeUseCaseState {
        val insertResource = pairingRepository.insertRecipe(machineProfile, position, recipe)
        // Both statuses are covered, so no else branch is needed; Success passes the repository's
        // nullable data through unchanged.
        return when (insertResource.status) {
            Resource.Status.SUCCESS -> { InsertBaristaRecipeUseCaseState.Success(insertResource.data)}
            Resource.Status.ERROR -> { InsertBaristaRecipeUseCaseState.Error((insertResource.errorResponse as NNThrowable).name)}
        }
    }
}

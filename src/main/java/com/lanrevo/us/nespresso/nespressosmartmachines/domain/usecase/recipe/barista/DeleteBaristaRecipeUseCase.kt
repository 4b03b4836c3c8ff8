/*
 * Deletes the recipe at a position on the named machine and maps the repository's resource to a
 * DeleteBaristaRecipeUseCaseState. It yields Success with the data or Error with the error's name.
 * It never yields Loading or Idle.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class DeleteBaristaRecipeUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    suspend fun execute(machineName: String, position: Int): DeleteBaristaRecipeUseCaseState {
        val resource = pairingRepository.deleteRecipe(machineName, position)
        return when (resource.status) {
            Resource.Status.SUCCESS -> {
                DeleteBaristaRecipeUseCaseState.Success(resource.data)
            }
            Resource.Status.ERROR -> {
                // If errorResponse is null or not an NNThrowable, this cast throws instead of
                // returning an Error state.
                val err = resource.errorResponse as NNThrowable
                DeleteBaristaRecipeUseCaseState.Error(err.name)
            }
        }
    }
}

/*
 * Reads the recipe ID stored at a position on the named machine and wraps the pairing repository's
 * result in a GetBaristaRecipeIdUseCaseState. It gives Success with the raw data or Error with the
 * NNThrowable's name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class GetBaristaRecipeIdUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    suspend fun execute(machineName: String, position: Int): GetBaristaRecipeIdUseCaseState {
        val resource = pairingRepository.getRecipeId(machineName, position)
        return when (resource.status) {
            Resource.Status.SUCCESS -> {
                GetBaristaRecipeIdUseCaseState.Success(resource.data)
            }
            Resource.Status.ERROR -> {
                // A null errorResponse, or one that is not an NNThrowable, makes this cast throw
                // instead of producing Error.
                val err = resource.errorResponse as NNThrowable
                GetBaristaRecipeIdUseCaseState.Error(err.name)
            }
        }
    }
}

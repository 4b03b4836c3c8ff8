/*
 * Runs a flush and update of barista recipes on a named machine through the pairing repository and
 * publishes progress on a state flow. execute sets Loading, awaits the repository, then sets
 * Success or Error from the resource status. The flow starts Idle and belongs to this instance, so
 * watchers must share the instance that runs execute.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FlushAndUpdateBaristaRecipesUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {

    private val stateFlow = MutableStateFlow<FlushAndUpdateBaristaRecipesState>(FlushAndUpdateBaristaRecipesState.Idle)

    suspend fun execute(machineName: String, recipes: List<Recipe>) {
        stateFlow.value = FlushAndUpdateBaristaRecipesState.Loading
        val resource = pairingRepository.flushAndUpdateRecipes(machineName, recipes)
        // Only SUCCESS and ERROR are mapped; if the repository call throws, the exception
        // propagates and the state stays Loading.
        when(resource.status){
            Resource.Status.SUCCESS -> stateFlow.value = FlushAndUpdateBaristaRecipesState.Success
            Resource.Status.ERROR -> stateFlow.value = FlushAndUpdateBaristaRecipesState.Error
        }
    }

    fun watchFlushAndUpdateBaristaRecipesState(): StateFlow<FlushAndUpdateBaristaRecipesState> =
        stateFlow
}

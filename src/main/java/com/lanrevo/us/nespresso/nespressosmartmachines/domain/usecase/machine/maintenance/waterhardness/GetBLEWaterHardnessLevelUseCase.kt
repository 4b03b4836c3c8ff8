/*
 * Reads a machine's water hardness level through the pairing repository, looked up by machine
 * name, and reports the outcome through a state flow. Callers collect
 * watchGetBLEWaterHardnessLevelState. Execute first sets Loading, then waits for the repository,
 * then maps its status to Success with the data or to Error with the error body.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetBLEWaterHardnessLevelUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {

    private val state: MutableStateFlow<GetBLEWaterHardnessLevelUseCaseState> = MutableStateFlow(GetBLEWaterHardnessLevelUseCaseState.Idle)

    suspend fun execute(machineName: String) {
        state.value = GetBLEWaterHardnessLevelUseCaseState.Loading

        val result = pairingRepository.getWaterHardnessLevel(machineName)

        // The data and the error body are passed on as they are, so either may be null.
        when(result.status){
            Resource.Status.SUCCESS -> {
                state.value = GetBLEWaterHardnessLevelUseCaseState.Success(result.data)
            }
            Resource.Status.ERROR -> {
                state.value = GetBLEWaterHardnessLevelUseCaseState.Error(result.errorBody)
            }
        }
    }
    fun watchGetBLEWaterHardnessLevelState(): StateFlow<GetBLEWaterHardnessLevelUseCaseState> = state
}

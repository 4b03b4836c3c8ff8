/*
 * Fetches one machine's status from the pairing repository and publishes it through a state flow
 * that callers watch: Idle at first, Loading while a request runs, then Success with the status
 * data or Error with the error body. Execute returns nothing; observers read the result from the
 * flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Use case to get machine status.
 */
class GetMachineStatusUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {

    private val stateFlow = MutableStateFlow<GetMachineStatusUseCaseState>(GetMachineStatusUseCaseState.Idle)

    suspend fun execute(machineName: String) {
        stateFlow.value = GetMachineStatusUseCaseState.Loading
        val resource = pairingRepository.getMachineStatus(machineName)
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // A success with no data yields Success(null).
                stateFlow.value = GetMachineStatusUseCaseState.Success(resource.data)
            }
            Resource.Status.ERROR -> {
                // Error accepts a null body, so observers must handle Error(null).
                stateFlow.value = GetMachineStatusUseCaseState.Error(resource.errorBody)
            }
        }
    }

    fun watchGetMachineStatusState(): StateFlow<GetMachineStatusUseCaseState> = stateFlow

}

/*
 * Performs a factory reset of a named machine through the pairing repository and publishes its
 * progress as a state flow. execute sets Loading, waits for the repository's Resource and maps its
 * status to Success or Error. An Error carries the resource's error body, which may be null.
 * watchFactoryResetState hands the same flow out read-only.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FactoryResetUseCase @Inject constructor(
    private val pairingRepository: PairingRepository,
) {
    private val state = MutableStateFlow<FactoryResetUseCaseState>(FactoryResetUseCaseState.Idle)

    suspend fun execute(machineName: String) {
        state.value = FactoryResetUseCaseState.Loading
        val resource = pairingRepository.performFactoryReset(machineName)
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                state.value = FactoryResetUseCaseState.Success
            }
            Resource.Status.ERROR -> {
                state.value = FactoryResetUseCaseState.Error(resource.errorBody)
            }
        }
    }


    /**
     * Callers can only read this flow, and a new collector receives the latest state at once.
     */
    fun watchFactoryResetState() : StateFlow<FactoryResetUseCaseState> {
        return state
    }
}

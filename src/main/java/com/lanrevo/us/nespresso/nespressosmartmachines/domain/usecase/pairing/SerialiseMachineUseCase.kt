/*
 * Serialises a named machine through the repository and publishes progress as a StateFlow starting
 * at Idle. On success it publishes the returned data, then stores non-null data in the session
 * with the caller's serial number.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SerialiseMachineUseCase @Inject constructor(private val repository: PairingRepository) {
    private val state = MutableStateFlow<SerialiseMachineUseCaseState>(SerialiseMachineUseCaseState.Idle)

    suspend fun execute(machineName: String, serialNumber: String) {
        state.value = SerialiseMachineUseCaseState.Loading

        // Only the machine name reaches the repository here; serialNumber is used solely when
        // saving the session.
        val resource = repository.serialise(machineName)
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // Success is published before the session is stored, so a collector reacting to it
                // may run first; Success(null) stores nothing.
                state.value = SerialiseMachineUseCaseState.Success(resource.data)
                resource.data?.let {
                    repository.setSessionSerialisedMachine(it, serialNumber)
                }
            }
            Resource.Status.ERROR -> {
                // The error state takes errorBody as is, with no NNThrowable cast.
                state.value = SerialiseMachineUseCaseState.Error(resource.errorBody)
            }
        }
    }

    fun watchSerialiseMachineState(): StateFlow<SerialiseMachineUseCaseState> = state
}

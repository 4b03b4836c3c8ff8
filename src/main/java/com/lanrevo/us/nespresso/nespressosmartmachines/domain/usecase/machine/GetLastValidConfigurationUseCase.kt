/*
 * Fetches the last valid configuration for a list of machine serials and publishes progress as a
 * state flow: execute moves the state to Loading, then to Success or Error from the repository
 * result, and observers read it through watchGetLastValidConfigurationState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

class GetLastValidConfigurationUseCase @Inject constructor(private val machineRepository: MachineRepository) {
    private val configurationState: MutableStateFlow<GetLastValidConfigurationUseCaseState> =
        MutableStateFlow(GetLastValidConfigurationUseCaseState.Idle)

    suspend fun execute(machinesSerial: List<String>) {
        configurationState.value = GetLastValidConfigurationUseCaseState.Loading
        machineRepository.getLastValidConfiguration(machinesSerial).apply {
            if (isSuccess) {
                // Only the entry for the first serial is kept; the list must not be empty here or
                // first() throws, and a missing entry gives Success(null).
                configurationState.value =
                    GetLastValidConfigurationUseCaseState.Success(machineWithOrigin = getOrNull()?.get(
                        machinesSerial.first()))
            } else if (isFailure) {
                configurationState.value =
                    GetLastValidConfigurationUseCaseState.Error(errorResponse = exceptionOrNull()?.message)
            }
        }
    }

    fun watchGetLastValidConfigurationState(): StateFlow<GetLastValidConfigurationUseCaseState> {
        return configurationState
    }
}

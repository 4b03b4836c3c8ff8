/*
 * The state starts Idle, becomes Loading on each execute, and then becomes Success or Error. The
 * StateFlow keeps the last state for collectors that arrive later.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Asks the machine cloud for a hard (factory) reset of a machine; the response carries the request
 * id that the status calls take.
 */
class StartHardResetUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
) {
    private val state = MutableStateFlow<StartHardResetUseCaseState>(StartHardResetUseCaseState.Idle)

    suspend fun execute(machineId: String) {
        state.value = StartHardResetUseCaseState.Loading
        // A missing owner id ends the run as Error before any request, so Loading does not stay
        // set.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: run {
            state.value = StartHardResetUseCaseState.Error("cannot find ownerId")
            return
        }
        val result = machineRepository.startHardReset(ownerId = ownerId, machineId = machineId)
        // A failure with a null exception message yields Error(null).
        state.value = result.fold(
            onSuccess = { StartHardResetUseCaseState.Success(it) },
            onFailure = { StartHardResetUseCaseState.Error(it.message) },
        )
    }

    fun watchHardResetState(): StateFlow<StartHardResetUseCaseState> = state
}

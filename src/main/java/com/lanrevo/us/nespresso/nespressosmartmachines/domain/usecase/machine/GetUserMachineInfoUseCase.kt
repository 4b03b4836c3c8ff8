/*
 * Loads a user's machine info for an owner and machine id and exposes the request's progress as a
 * state flow that moves from Idle to Loading, then to Success or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

/**
 * use case to get the user machine info
 */
class GetUserMachineInfoUseCase @Inject constructor(private val machineRepository: MachineRepository) {
    private val machineInfoState: MutableStateFlow<GetUserMachineInfoUseCaseState> =
        MutableStateFlow(GetUserMachineInfoUseCaseState.Idle)

    /**
     * Each call first sets Loading, so observers see Loading again even after an earlier Success
     * or Error.
     */
    suspend fun execute(ownerId: String, machineId: String) {
        machineInfoState.value = GetUserMachineInfoUseCaseState.Loading
        machineRepository.getUserMachineInfo(
            ownerId = ownerId, machineId = machineId
        ).apply {
            if (isSuccess) {
                machineInfoState.value = GetUserMachineInfoUseCaseState.Success(userMachineInfo = getOrNull())
            } else if (isFailure) {
                // Error carries only the exception message, which may be null.
                machineInfoState.value = GetUserMachineInfoUseCaseState.Error(errorResponse = exceptionOrNull()?.message)
            }
        }
    }

    fun watchGetUserMachineInfoState(): StateFlow<GetUserMachineInfoUseCaseState> {
        return machineInfoState
    }
}

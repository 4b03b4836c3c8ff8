/*
 * Cancels an emptying request on one machine for the signed-in member and exposes the outcome as a
 * state flow that starts at Idle. execute uses the member number from the user data repository as
 * the owner id and passes it to the machine repository with the machine and request ids. Success
 * stores Success and failure stores Error with the exception message. A missing member number
 * stores Error "cannot find ownerId" without calling the repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CancelEmptyingUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {

    private val cancelEmptyingState: MutableStateFlow<CancelEmptyingUseCaseState> =
        MutableStateFlow(CancelEmptyingUseCaseState.Idle)

    suspend fun execute(machineId: String, requestId: String) {

        val nespressoUserData = userDataRepository.data
        nespressoUserData?.personalInfo?.memberNumber?.let { ownerId ->
            val result = machineRepository.cancelEmptying(ownerId, machineId, requestId)

            if (result.isSuccess) {
                cancelEmptyingState.value = CancelEmptyingUseCaseState.Success
            } else if (result.isFailure) {
                cancelEmptyingState.value = CancelEmptyingUseCaseState.Error(
                    result.exceptionOrNull()?.message
                )
            }
        } ?: run { cancelEmptyingState.value = CancelEmptyingUseCaseState.Error("cannot find ownerId") }
    }

    fun watchCancelEmptyingStatusState(): StateFlow<CancelEmptyingUseCaseState> =
        cancelEmptyingState
}

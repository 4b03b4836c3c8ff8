/*
 * Starts a keep-alive call for a machine on behalf of the current member and exposes its progress
 * as state. execute sets Loading, uses the member number as owner id, calls the machine repository
 * and turns its result into Success with the response or Error with the failure message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartKeepAliveUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    private val keepAliveState: MutableStateFlow<StartKeepAliveUseCaseState> =
        MutableStateFlow(StartKeepAliveUseCaseState.Idle)

    suspend fun execute(machineId: String) {
        keepAliveState.value = StartKeepAliveUseCaseState.Loading
        // A null user data, personal info or member number sets Error and returns without calling
        // the repository.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber
            ?: return Unit.also { keepAliveState.value = StartKeepAliveUseCaseState.Error("cannot find ownerId") }

        machineRepository.startKeepAlive(ownerId, machineId).also { result ->
            if (result.isSuccess) {
                keepAliveState.value =
                    StartKeepAliveUseCaseState.Success(result.getOrNull())
            } else if (result.isFailure) {
                keepAliveState.value =
                    StartKeepAliveUseCaseState.Error(result.exceptionOrNull()?.message)
            }
        }
    }

    fun watchKeepAliveState(): StateFlow<StartKeepAliveUseCaseState> = keepAliveState
}

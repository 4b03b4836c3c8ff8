/*
 * execute resolves the owner id from the member number, calls the repository, and emits exactly
 * one Success or Error per call on a shared flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Reads the status of a hard reset request from the machine cloud; each result is published to
 * the watchers (a result with no watcher is dropped).
 */
class GetHardResetStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
) {
    /**
     * Has no replay and no buffer, so emit suspends execute until each current collector has
     * received the state.
     */
    private val statusFlow = MutableSharedFlow<GetHardResetStatusUseCaseState>()

    fun watchGetHardResetStatusState(): SharedFlow<GetHardResetStatusUseCaseState> = statusFlow

    suspend fun execute(machineId: String, requestId: String) {
        // A missing owner id emits Error and returns before any request is made.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: run {
            statusFlow.emit(GetHardResetStatusUseCaseState.Error("cannot find ownerId"))
            return
        }
        val result = machineRepository.getHardResetStatus(ownerId = ownerId, machineId = machineId, requestId = requestId)
        // Error carries only the exception message, which may be null.
        statusFlow.emit(
            result.fold(
                onSuccess = { GetHardResetStatusUseCaseState.Success(it) },
                onFailure = { GetHardResetStatusUseCaseState.Error(it.message) },
            )
        )
    }
}

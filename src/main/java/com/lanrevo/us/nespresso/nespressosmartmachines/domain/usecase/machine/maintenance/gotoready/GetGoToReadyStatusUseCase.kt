/*
 * Fetches the status of a go-to-ready request for the signed-in member's machine and emits each
 * result as an event on a SharedFlow. execute reads the member number, asks the repository, then
 * emits Success with the response or Error with the failure message. The flow is created with no
 * replay or buffer, so emit suspends until current collectors take the value and keeps nothing for
 * later ones. Observers must therefore collect watchGetGoToReadyStatusState before execute runs.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class GetGoToReadyStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
) {
    private val status: MutableSharedFlow<GetGoToReadyStatusUseCaseState> = MutableSharedFlow()

    suspend fun execute(machineId: String, requestId: String) {
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber
        // With no member number the repository is skipped and only the fixed error is emitted.
        ownerId ?: run {
            emitMissingOwnerIdError()
            return@execute
        }
        val result = machineRepository.getGoToReadyStatus(ownerId = ownerId, machineId = machineId, requestId = requestId)
        if (result.isSuccess) {
            // The repository's value is passed through as is.
            status.emit(GetGoToReadyStatusUseCaseState.Success(remoteFunctionResponse = result.getOrNull()))
        } else if (result.isFailure) {
            status.apply {
                emit(GetGoToReadyStatusUseCaseState.Error(errorResponse = result.exceptionOrNull()?.message ))
            }
        }
    }

    fun watchGetGoToReadyStatusState(): SharedFlow<GetGoToReadyStatusUseCaseState> =
        status

    /**
     * Suspends until every current collector has taken the error; with no collector it is dropped.
     */
    private suspend fun emitMissingOwnerIdError() {
        status.emit(GetGoToReadyStatusUseCaseState.Error("cannot find ownerId" ))
    }

}

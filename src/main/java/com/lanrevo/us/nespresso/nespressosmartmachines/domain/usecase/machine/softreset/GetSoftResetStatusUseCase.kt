/*
 * Asks the repository for the status of a soft reset request and broadcasts each result as a
 * one-off event. execute uses the member number as ownerId and calls getSoftResetStatus. It emits
 * Success with the response, or Error with the exception message, on a shared flow that
 * watchGetSoftResetStatusState returns. Because the flow keeps no replay, only collectors that
 * subscribed before execute runs get the result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class GetSoftResetStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    /**
     * With replay = 0 no result is kept, so a collector that subscribes after an emission sees
     * nothing until the next execute.
     */
    private val statusFlow = MutableSharedFlow<GetSoftResetStatusUseCaseState>(replay = 0)

    /**
     * Watches the results of requests for the soft reset status of a machine.
     */
    fun watchGetSoftResetStatusState():
            SharedFlow<GetSoftResetStatusUseCaseState> {
        return statusFlow
    }

    private suspend fun emitMissingOwnerIdError() {
        // emit drops the value if nobody is collecting, and otherwise suspends until current
        // collectors take it.
        statusFlow.emit(GetSoftResetStatusUseCaseState.Error("cannot find ownerId"))
    }

    suspend fun execute(machineId: String, requestId: String) {
        val userData = userDataRepository.data
        val memberNumber =
            userData?.personalInfo?.memberNumber
                ?: run {
                    emitMissingOwnerIdError()
                    // Leaves execute once the error is emitted, so no repository call is made.
                    return
                }

        val result = machineRepository.getSoftResetStatus(
            ownerId = memberNumber,
            machineId = machineId,
            requestId = requestId,
        )
        if (result.isSuccess) {
            statusFlow.emit(GetSoftResetStatusUseCaseState.Success(result.getOrNull()))
        } else if (result.isFailure) {
            statusFlow.emit(GetSoftResetStatusUseCaseState.Error(result.exceptionOrNull()?.message))
        }
    }

}

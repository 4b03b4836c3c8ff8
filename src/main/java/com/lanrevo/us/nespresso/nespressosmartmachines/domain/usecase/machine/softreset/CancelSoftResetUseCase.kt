/*
 * Cancels a soft reset on a machine for the signed-in member and keeps the latest outcome as
 * readable state. execute takes the member number from the user data and sends it as ownerId, with
 * the machine and request ids, to the repository. It then writes Success or Error into a state
 * flow, which watchCancelSoftResetStatusState returns. That flow starts at Idle and holds the last
 * result until the next call, so a late collector still sees it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CancelSoftResetUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    /**
     * StateFlow ignores a value equal to the current one, so a repeated Error with the same
     * message is not delivered again.
     */
    private val cancelStatus =
        MutableStateFlow<CancelSoftResetUseCaseState>(CancelSoftResetUseCaseState.Idle)

    /**
     * Watches the state of the request to cancel a soft reset of a machine.
     */
    fun watchCancelSoftResetStatusState():
            StateFlow<CancelSoftResetUseCaseState> {
        return cancelStatus
    }

    private fun reportMissingOwnerId() {
        cancelStatus.value = CancelSoftResetUseCaseState.Error("cannot find ownerId")
    }

    suspend fun execute(machineId: String, requestId: String) {
        val userData = userDataRepository.data
        val memberNumber =
            userData?.personalInfo?.memberNumber
                ?: run {
                    reportMissingOwnerId()
                    // Returns from execute itself, so the repository is never called without an
                    // owner id.
                    return
                }

        val result = machineRepository.cancelSoftReset(
            ownerId = memberNumber,
            machineId = machineId,
            requestId = requestId,
        )
        if (result.isSuccess) {
            cancelStatus.value = CancelSoftResetUseCaseState.Success
        } else if (result.isFailure) {
            cancelStatus.value =
                CancelSoftResetUseCaseState.Error(result.exceptionOrNull()?.message)
        }
    }

}

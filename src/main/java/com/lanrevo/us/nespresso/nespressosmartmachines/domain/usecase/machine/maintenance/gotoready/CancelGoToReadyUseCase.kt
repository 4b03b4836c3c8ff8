/*
 * Cancels a pending go-to-ready request on a machine for the signed-in member and publishes the
 * outcome as a state. execute reads the member number from the user data, passes it with the
 * machine and request ids to the repository, and writes Success or Error into a StateFlow that
 * callers watch through watchCancelGoToReadyStatusState. The state starts at Idle and keeps its
 * last value, so an observer that subscribes late still sees the result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CancelGoToReadyUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
) {
    private val state: MutableStateFlow<CancelGoToReadyUseCaseState> = MutableStateFlow(
        CancelGoToReadyUseCaseState.Idle
    )

    suspend fun execute(
        machineId: String,
        requestId: String,
    ) {
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber
        // Without a member number the repository is never called and the state becomes Error with
        // a fixed message.
        ownerId ?: run {
            setMissingOwnerIdError()
            return
        }
        val result = machineRepository.cancelGoToReady(ownerId = ownerId, machineId = machineId, requestId = requestId)
        if (result.isSuccess) {
            state.value = CancelGoToReadyUseCaseState.Success
        } else if (result.isFailure) {
            // The message comes from the failure's exception and may be null.
            state.value = CancelGoToReadyUseCaseState.Error(errorResponse = result.exceptionOrNull()?.message)
        }
    }

    fun watchCancelGoToReadyStatusState(): StateFlow<CancelGoToReadyUseCaseState> = state

    private fun setMissingOwnerIdError() {
        state.value = CancelGoToReadyUseCaseState.Error("cannot find ownerId")
    }

}

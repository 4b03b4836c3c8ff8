/*
 * Cancels a water hardness request for one machine on behalf of the signed-in member and reports
 * progress through a state flow. Callers run execute from a coroutine and read the outcome from
 * watchCancelWaterHardnessState. Each run moves the state to Loading, then to Success or Error,
 * and nothing here resets it to Idle.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CancelWaterHardnessUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
){
    private val state: MutableStateFlow<CancelWaterHardnessUseCaseState> = MutableStateFlow(CancelWaterHardnessUseCaseState.Idle)

    private fun showOwnerIdError() {
        state.value = CancelWaterHardnessUseCaseState.Error("cannot find ownerId")
        return
    }
    suspend fun execute(machineId: String, reqId: String) {
        state.value = CancelWaterHardnessUseCaseState.Loading

        // If the user data, personal info or member number is null, the run stops here with an
        // Error state and the machine repository is not called.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: return showOwnerIdError()
        val result = machineRepository.cancelWaterHardness(ownerId, machineId, reqId)

        if (result.isSuccess) {
            state.value = CancelWaterHardnessUseCaseState.Success
        } else if (result.isFailure) {
            // The message may be null when the failure carries none.
            state.value = CancelWaterHardnessUseCaseState.Error(result.exceptionOrNull()?.message)
        }
    }

    fun watchCancelWaterHardnessState(): StateFlow<CancelWaterHardnessUseCaseState> = state
}

/*
 * Runs a soft reset of one machine for the signed-in member and publishes its progress as a state
 * flow. Each instance keeps its own state, which starts at Idle. execute sets Loading, reads the
 * member number, calls the machine repository and maps the result to Success or Error.
 * watchSoftResetState exposes that same flow, so observers see every later change.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartSoftResetUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
) {
    private val state: MutableStateFlow<StartSoftResetUseCaseState> = MutableStateFlow(StartSoftResetUseCaseState.Idle)

    suspend fun execute(machineId: String) {
        state.value = StartSoftResetUseCaseState.Loading
        // If the user data, the personal info or the member number is null, the state ends at
        // Error and the repository is never called.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber
            ?: run {
                setMissingOwnerIdError()
                return
            }

        val startSoftResetResult = machineRepository.startSoftReset(
            ownerId = ownerId,
            machineId = machineId,
        )

        // A Result is either success or failure, so exactly one branch runs. An Error message may
        // be null when the exception has none.
        if (startSoftResetResult.isSuccess) {
            state.value = StartSoftResetUseCaseState.Success(startSoftResetResult.getOrNull())
        } else if (startSoftResetResult.isFailure) {
            state.value = StartSoftResetUseCaseState.Error(startSoftResetResult.exceptionOrNull()?.message)
        }
    }

    private fun setMissingOwnerIdError() {
        state.value = StartSoftResetUseCaseState.Error("cannot find ownerId")
    }

    /**
     * The mutable flow is returned typed as a read-only StateFlow, and a new collector gets the
     * current state first.
     */
    fun watchSoftResetState() : StateFlow<StartSoftResetUseCaseState> {
        return state
    }
}

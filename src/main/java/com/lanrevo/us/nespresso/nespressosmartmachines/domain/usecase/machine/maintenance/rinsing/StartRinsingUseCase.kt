/*
 * Sends a start-rinsing request for one machine and exposes its progress as a state flow that
 * starts at Idle and always holds the latest state. execute moves the flow to Loading, then to
 * Success or Error once the member number lookup and the repository call finish.
 * watchStartRinsingState lets observers read the state at any time, including after the call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartRinsingUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {

    /**
     * A StateFlow conflates equal consecutive values, so two identical Error results in a row
     * notify collectors only once.
     */
    private val statusFlow = MutableStateFlow<StartRinsingUseCaseState>(
        StartRinsingUseCaseState.Idle
    )

    suspend fun execute(machineId: String) {
        // Loading is set before the member lookup, so observers see it even when the call ends
        // early with the owner-id error.
        statusFlow.value = StartRinsingUseCaseState.Loading

        val memberNumber = userDataRepository.data?.personalInfo?.memberNumber
            ?: return statusFlow.setOwnerIdError()

        val requestResult = machineRepository.startRinsing(memberNumber, machineId)
        if (requestResult.isSuccess) {
            val requestResponse = requestResult.getOrNull()
            statusFlow.value = StartRinsingUseCaseState.Success(requestResponse)
        } else if (requestResult.isFailure) {
            val error = requestResult.exceptionOrNull()
            statusFlow.value = StartRinsingUseCaseState.Error(
                errorResponse = error?.message
            )
        }
    }

    fun watchStartRinsingState(): StateFlow<StartRinsingUseCaseState> = statusFlow

    private fun MutableStateFlow<StartRinsingUseCaseState>.setOwnerIdError() {
        value = StartRinsingUseCaseState.Error(errorResponse = "cannot find ownerId")
    }

}

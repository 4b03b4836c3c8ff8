/*
 * Fetches a machine's water hardness status for the signed-in member and publishes progress on a
 * state flow. execute sets Loading, resolves the member number, calls the machine repository and
 * ends in Success or Error, and watchGetWaterHardnessStatusState exposes that flow read-only.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetWaterHardnessStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {

    /**
     * Starts at Idle and keeps the last outcome after execute returns.
     */
    private val stateFlow =
        MutableStateFlow<GetWaterHardnessStatusUseCaseState>(GetWaterHardnessStatusUseCaseState.Idle)

    suspend fun execute(
        machineId: String,
        reqId: String
    ) {
        stateFlow.value = GetWaterHardnessStatusUseCaseState.Loading

        // When user data, personal info or member number is null, no request is sent and Error
        // gets a fixed message.
        userDataRepository.data?.personalInfo?.memberNumber?.let { ownerId ->
                val result = machineRepository.getWaterHardnessStatus(
                ownerId = ownerId,
                machineId = machineId,
                requestId = reqId
            )

            // A Result is either success or failure, so one branch always runs.
            if (result.isSuccess) {
                stateFlow.value = GetWaterHardnessStatusUseCaseState.Success(
                    remoteFunctionResponse = result.getOrNull()
                )
            } else if (result.isFailure) {
                val error = result.exceptionOrNull()
                stateFlow.value = GetWaterHardnessStatusUseCaseState.Error(
                    errorResponse = error?.message
                )
            }
        } ?: run { stateFlow.value = GetWaterHardnessStatusUseCaseState.Error("cannot find ownerId")
        }
    }

    fun watchGetWaterHardnessStatusState(): StateFlow<GetWaterHardnessStatusUseCaseState> = stateFlow
}

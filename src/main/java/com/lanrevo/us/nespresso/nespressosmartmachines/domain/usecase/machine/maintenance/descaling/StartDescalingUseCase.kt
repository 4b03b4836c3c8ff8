/*
 * Starts descaling on one machine for the signed-in member and publishes the progress as a state
 * flow. execute first sets Loading, then uses the member number from the user data repository as
 * the owner id for the machine repository call. It stores Success with the response or Error with
 * the failure message. A missing user record, personal info or member number gives Error and makes
 * no call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.descaling

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartDescalingUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {

    /**
     * Starts at Idle and holds only the latest state, which watchStartDescalingState exposes
     * read-only.
     */
    private val startDescalingState: MutableStateFlow<StartDescalingUseCaseState> =
        MutableStateFlow(StartDescalingUseCaseState.Idle)

    suspend fun execute(machineId: String) {
        startDescalingState.value = StartDescalingUseCaseState.Loading

        val nespressoUserData = userDataRepository.data
        nespressoUserData?.personalInfo?.memberNumber?.let { ownerId ->
            val result = machineRepository.startDescaling(ownerId, machineId)

            if (result.isSuccess) {
                // The response can be null only if the repository succeeded with a null value,
                // which Success accepts.
                startDescalingState.value = StartDescalingUseCaseState.Success(result.getOrNull())
            } else if (result.isFailure) {
                startDescalingState.value =
                    StartDescalingUseCaseState.Error(
                        result.exceptionOrNull()?.message
                    )
            }
        } ?: run { startDescalingState.value = StartDescalingUseCaseState.Error("cannot find ownerId") }
    }

    fun watchStartDescalingState(): StateFlow<StartDescalingUseCaseState> = startDescalingState
}

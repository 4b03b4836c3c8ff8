/*
 * Loads one machine profile by its code through the repository and publishes the outcome as a
 * state flow. Callers observe `watchGetUserMachineProfileState` and trigger loads with `execute`,
 * which overwrites the single shared state each time.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetUserMachineProfileUseCase @Inject constructor(
    private val machineRepository: MachineRepository
) {
    private val profileState =
        MutableStateFlow<GetUserMachineProfileUseCaseState>(GetUserMachineProfileUseCaseState.Idle)

    suspend fun execute(profileCode: String){
        // Resets to Idle before the request, so a result from an earlier call is no longer shown
        // while this one runs.
        profileState.value = GetUserMachineProfileUseCaseState.Idle

        val userMachineProfileResponse = machineRepository.getUserMachineProfile(profileCode)
        // A Result is exactly one of success or failure, so one of these branches always runs.
        if (userMachineProfileResponse.isSuccess) {
            profileState.value =
                GetUserMachineProfileUseCaseState.Success(userMachineProfileResponse.getOrNull())
        } else if (userMachineProfileResponse.isFailure) {
            // The message is null when the failure's exception has none.
            profileState.value =
                GetUserMachineProfileUseCaseState.Error(userMachineProfileResponse.exceptionOrNull()?.message)
        }
    }

    /**
     * Returns the read-only view of the same flow that `execute` writes to.
     */
    fun watchGetUserMachineProfileState(): StateFlow<GetUserMachineProfileUseCaseState> =
        profileState
}

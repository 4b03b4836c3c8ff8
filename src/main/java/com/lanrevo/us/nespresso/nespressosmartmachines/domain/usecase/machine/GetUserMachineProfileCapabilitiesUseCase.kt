/*
 * Fetches a profile's machine capabilities through the repository and publishes the progress as a
 * state flow. Callers collect from watchGetUserMachineProfileCapabilitiesState and then call
 * execute, which moves the state from Idle to Loading to Success or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetUserMachineProfileCapabilitiesUseCase @Inject constructor(
    private val machineRepository: MachineRepository
) {

    private val state = MutableStateFlow<GetUserMachineProfileCapabilitiesUseCaseState>(
        GetUserMachineProfileCapabilitiesUseCaseState.Idle
    )

    suspend fun execute(profileCode: String) {
        // Loading is set before the suspending call so that collectors see it while the repository
        // works.
        state.value = GetUserMachineProfileCapabilitiesUseCaseState.Loading

        // Call the repository method
        val result = machineRepository.getUserMachineProfileCapabilities(profileCode)

        // A Result is either success or failure, so exactly one branch runs.
        when {
            result.isSuccess -> {
                // Success carries whatever getOrNull returns, which is null only if the successful
                // value itself was null.
                state.value = GetUserMachineProfileCapabilitiesUseCaseState.Success(result.getOrNull())
            }
            // Only the message is kept, so an exception without one yields Error(null).
            result.isFailure -> {
                state.value = GetUserMachineProfileCapabilitiesUseCaseState
                    .Error(result.exceptionOrNull()?.message)
            }
        }
    }

    fun watchGetUserMachineProfileCapabilitiesState():
            StateFlow<GetUserMachineProfileCapabilitiesUseCaseState> {
        return state
    }
}

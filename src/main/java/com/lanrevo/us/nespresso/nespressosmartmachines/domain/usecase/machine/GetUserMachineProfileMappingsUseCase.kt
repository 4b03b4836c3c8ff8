/*
 * Fetches a profile's machine mappings by the same flow as the capabilities use case. Execute sets
 * Loading, calls the repository, then replaces the shared state with Success or Error. The watch
 * method exposes that state for collection.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetUserMachineProfileMappingsUseCase @Inject constructor(
    private val machineRepository: MachineRepository
) {

    private val state = MutableStateFlow<GetUserMachineProfileMappingsUseCaseState>(
        GetUserMachineProfileMappingsUseCaseState.Idle
    )

    suspend fun execute(profileCode: String) {
        // This is set before the suspending fetch, and repeated calls write to the same state.
        state.value = GetUserMachineProfileMappingsUseCaseState.Loading

        // Call the repository method
        val result = machineRepository.getUserMachineProfileMappings(profileCode)

        // Exactly one branch runs, because a Result is either success or failure.
        when {
            result.isSuccess -> {
                state.value = GetUserMachineProfileMappingsUseCaseState.Success(result.getOrNull())
            }
            result.isFailure -> {
                // A failure without a message becomes Error(null), so the UI cannot count on
                // having text.
                state.value = GetUserMachineProfileMappingsUseCaseState
                    .Error(result.exceptionOrNull()?.message)
            }
        }
    }

    fun watchGetUserMachineProfileMappingsState(): StateFlow<GetUserMachineProfileMappingsUseCaseState> {
        return state
    }
}

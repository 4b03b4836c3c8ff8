/*
 * Looks up whether a user has a given machine and publishes each step through a StateFlow that
 * starts at Idle. execute first reads the user data to get the member number. It then passes that
 * number and the machine id to the machine repository. Watchers see Loading, then Success or
 * Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetUserMachinePresenceUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {

    /**
     * This state is shared by every execute call on this instance, so overlapping calls overwrite
     * each other's results.
     */
    private val presenceState = MutableStateFlow<GetUserMachinePresenceUseCaseState>(
        GetUserMachinePresenceUseCaseState.Idle
    )

    suspend fun execute(machineId: String) {

        presenceState.value = GetUserMachinePresenceUseCaseState.Loading
        val userResult = userDataRepository.awaitData().getOrNull()
        val memberNumberNullable = userResult?.personalInfo?.memberNumber

        // A failed or empty user-data read, or a missing member number, ends as Success(null)
        // rather than Error, and the repository is never called.
        if (userResult == null || userResult.personalInfo == null || memberNumberNullable == null) {
            presenceState.value = GetUserMachinePresenceUseCaseState.Success(null)
            return
        }

        val presenceResult = machineRepository.getUserMachinePresence(
            memberNumberNullable,
            machineId
        )

        presenceResult.onSuccess { presence ->
            presenceState.value = GetUserMachinePresenceUseCaseState.Success(presence)
        }

        // Error keeps only the throwable's message, which may itself be null.
        presenceResult.onFailure { throwable ->
            presenceState.value = GetUserMachinePresenceUseCaseState.Error(throwable.message)
        }
    }

    fun watchGetUserMachinePresenceState(): StateFlow<GetUserMachinePresenceUseCaseState> {
        return presenceState
    }
}

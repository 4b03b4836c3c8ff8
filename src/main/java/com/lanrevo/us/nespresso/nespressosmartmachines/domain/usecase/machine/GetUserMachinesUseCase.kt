/*
 * Fetches the current user's machines in two steps. It first reads the user data to get a member
 * number, then asks the machine repository for that member's machines. The outcome is published on
 * one state flow, which `execute` overwrites on every call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetUserMachinesUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    private val state = MutableStateFlow<GetUserMachinesUseCaseState>(GetUserMachinesUseCaseState.Idle)

    suspend fun execute(){
        // Observers see Loading for the whole time both lookups are running.
        state.value = GetUserMachinesUseCaseState.Loading

        // `getOrNull` turns a failed user lookup into null, so it is handled like a missing user.
        val user = userDataRepository.awaitData().getOrNull()
        // With no user or member number, an empty list is published as a success and no machine
        // request is made.
        val memberNumber = user?.personalInfo?.memberNumber ?: run {
            state.value = GetUserMachinesUseCaseState.Success(listOf())
            return
        }

        val userMachinesResponse = machineRepository.getUserMachines(memberNumber)
        // A failed machine request stores its exception message, which may be null.
        if (userMachinesResponse.isSuccess) {
            state.value =
                GetUserMachinesUseCaseState.Success(userMachinesResponse.getOrNull())
        } else if (userMachinesResponse.isFailure) {
            state.value =
                GetUserMachinesUseCaseState.Error(userMachinesResponse.exceptionOrNull()?.message)
        }
    }

    /**
     * Exposes a read-only view of the state that `execute` updates.
     */
    fun watchGetUserMachinesState(): StateFlow<GetUserMachinesUseCaseState> =
        state
}

/*
 * Queries the status of a machine's read-capsule request and publishes the outcome through a state
 * flow that starts at Idle. execute resolves the member number as owner id, calls the repository,
 * and stores Success or Error, which stays until the next call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetReadCapsuleStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    private val state = MutableStateFlow<GetReadCapsuleStatusUseCaseState>(
        GetReadCapsuleStatusUseCaseState.Idle
    )

    suspend fun execute(machineId: String, requestId: String) {
        // The return inside the inline run exits execute, so nothing is requested when the user,
        // personal info or member number is null.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: run {
            reportMissingOwnerId(); return
        }
        val response = machineRepository.getReadCapsuleStatus(ownerId, machineId, requestId)
        when {
            response.isSuccess ->
                state.value = GetReadCapsuleStatusUseCaseState.Success(response.getOrNull())
            response.isFailure ->
                state.value = GetReadCapsuleStatusUseCaseState.Error(
                    response.exceptionOrNull()?.message
                )
        }
    }

    private fun reportMissingOwnerId() {
        // StateFlow skips a value equal to its current one, so a repeat of this error gives
        // collectors no new emission.
        state.value = GetReadCapsuleStatusUseCaseState.Error("cannot find ownerId")
    }

    fun watchGetReadCapsuleStatusState(): StateFlow<GetReadCapsuleStatusUseCaseState> = state
}

/*
 * Asks the machine repository to start reading a capsule and publishes the outcome through a state
 * flow beginning at Idle. execute resolves the member number as owner id, calls startReadCapsule,
 * then stores Success with the returned value or Error with the failure's message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartReadCapsuleUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    private val state = MutableStateFlow<StartReadCapsuleUseCaseState>(
        StartReadCapsuleUseCaseState.Idle
    )

    suspend fun execute(machineId: String) {
        // A missing user, personal info or member number ends execute early with the fixed "cannot
        // find ownerId" error, since the return in the inline run leaves execute.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: run {
            reportMissingOwnerId(); return
        }
        val response = machineRepository.startReadCapsule(ownerId, machineId)
        when {
            response.isSuccess ->
                state.value = StartReadCapsuleUseCaseState.Success(response.getOrNull())
            response.isFailure ->
                state.value = StartReadCapsuleUseCaseState.Error(response.exceptionOrNull()?.message)
        }
    }

    private fun reportMissingOwnerId() {
        state.value = StartReadCapsuleUseCaseState.Error("cannot find ownerId")
    }

    fun watchStartReadCapsuleStatusState(): StateFlow<StartReadCapsuleUseCaseState> = state
}

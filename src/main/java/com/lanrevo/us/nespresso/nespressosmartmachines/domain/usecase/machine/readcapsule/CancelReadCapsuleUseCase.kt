/*
 * Cancels a capsule read on a machine for the signed-in member and publishes the outcome through a
 * StateFlow that starts at Idle. execute takes the member number as the user id. With no id it
 * sets Error; otherwise it calls the machine repository with the request id and maps the Result to
 * Success or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

/**
 * Given userId and machineId,
 * perform cancel capsule read service
 */
class CancelReadCapsuleUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    private val status =
        MutableStateFlow<CancelReadCapsuleUseCaseState>(CancelReadCapsuleUseCaseState.Idle)

    /**
     * Loading is not set here, so collectors go straight from the previous state to the result.
     */
    suspend fun execute(machineId: String,
                        requestId: String) {
        // A null anywhere in data, personalInfo or memberNumber reaches the block as a null
        // userId, because let runs without a safe call.
        userDataRepository.data?.personalInfo?.memberNumber.let { userId ->
            if (userId == null) {
                status.value = CancelReadCapsuleUseCaseState.Error("cannot find ownerId")
            } else {
                val result = machineRepository.cancelReadCapsule(userId,
                                                                 machineId,
                                                                 requestId)
                result.apply {
                    when {
                        // Success is a single object, so a second success in a row is equal to the
                        // current value, and StateFlow does not emit it again.
                        isSuccess -> status.value = CancelReadCapsuleUseCaseState.Success
                        isFailure -> status.value = CancelReadCapsuleUseCaseState.Error(result.exceptionOrNull()?.message)
                    }
                }
            }
        }
    }

    fun watchCancelReadCapsuleStatusState(): StateFlow<CancelReadCapsuleUseCaseState> = status
}

/*
 * Asks the repository to start Fota on a machine for the user's member number and publishes the
 * outcome as a StateFlow. Unlike deletion, it reads user data without waiting and sets no loading
 * state, so the previous state stays until the call returns. A missing member number or a failed
 * call sets Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartFotaUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {

    private val fotaState: MutableStateFlow<StartFotaUseCaseState> =
        MutableStateFlow(StartFotaUseCaseState.Idle)

    suspend fun execute(machineId: String) {
        // Reads the already-held data without suspending, so if it is not loaded yet the owner
        // error is set at once.
        userDataRepository.data?.personalInfo?.memberNumber?.let { ownerId ->
            machineRepository.startFota(ownerId, machineId).run {
                if (isSuccess) {
                    // A null success value is replaced by a response with empty fields, so Success
                    // always holds a non-null response.
                    fotaState.value =
                        StartFotaUseCaseState.Success(getOrNull() ?: RemoteFunctionResponse(
                            reqId = "",
                            status = "",
                            results = ""
                        ))
                } else if (isFailure) {
                    // A Result is either success or failure, so this branch takes every failed
                    // call.
                    fotaState.value = StartFotaUseCaseState.Error(exceptionOrNull()?.message)
                }
            }
        } ?: setOwnerIdError()
    }

    private fun setOwnerIdError() {
        // This fixed message tells a missing member number apart from a repository failure.
        fotaState.value = StartFotaUseCaseState.Error("cannot find ownerId")
    }

    /**
     * Being a StateFlow, equal consecutive states are merged and new collectors get the current
     * one.
     */
    fun watchStartFotaStatusState(): StateFlow<StartFotaUseCaseState> = fotaState

}

package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.CancelRinsingUseCaseState.Error
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.CancelRinsingUseCaseState.Idle
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing.CancelRinsingUseCaseState.Success
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/*
 * Use case for cancelling rinsing status. User can expect to be able to start the use case after
 * starting a rinsing and observe final state of the use case.
 */
class CancelRinsingUseCase @Inject constructor(
        private val machineRepository: MachineRepository,
        private val userDataRepository: UserDataRepository
) {

    /**
     * Shared across calls; a later execution replaces the outcome of an earlier one.
     */
    private val state = MutableStateFlow<CancelRinsingUseCaseState>(Idle)

    fun watchCancelRinsingStatusState(): StateFlow<CancelRinsingUseCaseState> = state

    /**
     * Executes use case to cancel current rinsing cycle. Upon completion, state flow watcher can
     * observe final state of [CancelRinsingUseCaseState.Success] or
     * [CancelRinsingUseCaseState.Error].
     *
     * @param machineId Id of the machine.
     * @param requestId Id associated to useCase execution.
     */
    suspend fun execute(machineId: String, requestId: String) {
        // Loading is never set here, so watchers keep seeing the previous state until Success or
        // Error arrives.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: run {
            reportMissingOwnerId()
            return
        }

        // requestId is passed through untouched; the repository decides how it matches the rinsing
        // run to cancel.
        machineRepository.cancelRinsing(
                ownerId,
                machineId,
                requestId
        ).fold(
                onSuccess = { state.value = Success },
                onFailure = { state.value = Error(it.message) }
        )
    }

    /**
     * Help method to report that the owner id cannot be found
     */
    private fun reportMissingOwnerId() {
        // Without an owner id no cancel request is sent.
        state.value = Error("cannot find ownerId")
    }
}

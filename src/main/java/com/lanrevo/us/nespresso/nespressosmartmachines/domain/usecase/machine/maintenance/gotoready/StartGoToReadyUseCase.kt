package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.StartGoToReadyUseCaseState.Error
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.StartGoToReadyUseCaseState.Idle
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.StartGoToReadyUseCaseState.Loading
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready.StartGoToReadyUseCaseState.Success
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/*
 * Use case for Starting Go to Ready Maintenance. User can expect to be able to start the use case and observe
 * current status of maintenance for any given machine.
 */
class StartGoToReadyUseCase @Inject constructor(
        private val machineRepository: MachineRepository,
        private val userDataRepository: UserDataRepository
) {

    /**
     * One state per instance, so concurrent executions overwrite each other's result and watchers
     * see only the latest value.
     */
    private val state = MutableStateFlow<StartGoToReadyUseCaseState>(Idle)

    /**
     * Exposed read-only so only this use case can change the state; new collectors get the current
     * value at once.
     */
    fun watchStartGoToReadyState(): StateFlow<StartGoToReadyUseCaseState> = state

    /**
     * Executes use case to start go to ready maintenance of machine. Upon completion, state flow watcher can
     * observe final state of [StartGoToReadyUseCaseState.Success] or
     * [StartGoToReadyUseCaseState.Error].
     *
     * @param machineId Id of the machine.
     */
    suspend fun execute(machineId: String) {
        // Set before the owner lookup so watchers see Loading even when the run ends at once in
        // Error.
        state.value = Loading
        // A missing user data, personal info or member number all end the run here without calling
        // the machine repository.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: run {
            reportMissingOwnerId()
            return
        }

        // The result is folded into exactly one final state; a failure's message may be null, and
        // Error carries that null as is.
        machineRepository.startGoToReady(
                ownerId,
                machineId
        ).fold(
                onSuccess = {
                    state.value = Success(it)
                },
                onFailure = {
                    state.value = Error(it.message)
                }
        )
    }

    /**
     * Help method to report that the owner id cannot be found
     */
    private fun reportMissingOwnerId() {
        state.value = Error("cannot find ownerId")
    }
}

/*
 * Removes a machine from the user's account and reports progress as a stream of states. execute
 * emits Loading, waits for user data to get the member number, asks the machine repository to
 * delete, and on success refreshes the cached machine list before emitting Success. Any failure
 * emits Error. Callers watch through watchDeleteUserMachineState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.CachedMachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

class DeleteUserMachineUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
    private val cachedMachineRepository: CachedMachineRepository
) {

    /**
     * This is really a StateFlow: it starts at Idle, gives new collectors the latest state, and
     * skips an emission equal to the current one, so a repeated identical Error does not notify
     * again.
     */
    private val deleteState: MutableSharedFlow<DeleteUserMachineUseCaseState> =
        MutableStateFlow<DeleteUserMachineUseCaseState>(DeleteUserMachineUseCaseState.Idle)

    suspend fun execute(machineId: String) {
        deleteState.emit(DeleteUserMachineUseCaseState.Loading)
        // If user data fails to load or has no member number, no delete is attempted and the
        // branch at the end emits Error(null).
        userDataRepository.awaitData().getOrNull()?.personalInfo?.memberNumber?.let {
            machineRepository.deleteUserMachine(it, machineId).run {
                if (isFailure) {
                    // The message is null when the exception carries none.
                    deleteState.emit(DeleteUserMachineUseCaseState.Error(exceptionOrNull()?.message))
                } else {
                    // The result of this refresh is not checked; it runs before Success is
                    // emitted.
                    cachedMachineRepository.updateAndCacheUserMachines()
                    deleteState.emit(DeleteUserMachineUseCaseState.Success)
                }
            }

        } ?: run {
            deleteState.emit(DeleteUserMachineUseCaseState.Error(null))
        }
    }

    fun watchDeleteUserMachineState(): SharedFlow<DeleteUserMachineUseCaseState> = deleteState

}

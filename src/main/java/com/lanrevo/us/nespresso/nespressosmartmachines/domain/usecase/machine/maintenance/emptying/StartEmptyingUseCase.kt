/*
 * Asks the machine repository to start emptying a machine for the signed-in member, and tracks
 * that request on a state flow. execute sets Loading first. It then ends in Success with the
 * response, or in Error with the failure message. A missing member number also ends in Error, with
 * no request sent. The flow keeps the latest state for late collectors.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartEmptyingUseCase @Inject constructor(private val machineRepository: MachineRepository,
                                               private val userDataRepository: UserDataRepository) {
  private val stateFlow = MutableStateFlow<StartEmptyingUseCaseState>(StartEmptyingUseCaseState.Idle)

  suspend fun execute(machineId: String) {
    stateFlow.value = StartEmptyingUseCaseState.Loading

    val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: return emitOwnerIdError()

    machineRepository.startEmptying(ownerId, machineId)
        .onSuccess {
          stateFlow.value = StartEmptyingUseCaseState.Success(it)
        }.onFailure {
          stateFlow.value = StartEmptyingUseCaseState.Error(it.message)
        }
  }

  private fun emitOwnerIdError() {
    stateFlow.value = StartEmptyingUseCaseState.Error("cannot find ownerId")
  }

  fun watchStartEmptyingState(): StateFlow<StartEmptyingUseCaseState> = stateFlow
}

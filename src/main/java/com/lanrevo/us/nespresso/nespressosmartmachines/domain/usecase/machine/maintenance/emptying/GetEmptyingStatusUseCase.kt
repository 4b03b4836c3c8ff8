/*
 * Fetches a machine's emptying status for the signed-in member and publishes each outcome as
 * Success or Error on a shared flow. execute reads the member number from the user data
 * repository, passes it with the machine and request ids to the machine repository, and emits one
 * state per call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class GetEmptyingStatusUseCase @Inject constructor(private val machineRepository: MachineRepository,
                                                   private val userDataRepository: UserDataRepository) {

  /**
   * With no replay and no buffer, an emission waits until current collectors take it and is
   * dropped if none is collecting. Callers must collect watchGetEmptyingStatusState before calling
   * execute.
   */
  private val statusFlow = MutableSharedFlow<GetEmptyingStatusUseCaseState>(0)

  suspend fun execute(machineId: String, requestId: String) {
    val ownerId = userDataRepository.data?.personalInfo?.memberNumber ?: run {
      emitOwnerIdError()
      return
    }

    machineRepository.getEmptyingStatus(ownerId, machineId, requestId)
        .onSuccess {
          statusFlow.emit(GetEmptyingStatusUseCaseState.Success(it))
        }
        .onFailure {
          statusFlow.emit(GetEmptyingStatusUseCaseState.Error(it.message))
        }
  }

  private suspend fun emitOwnerIdError() {
    statusFlow.emit(GetEmptyingStatusUseCaseState.Error("cannot find ownerId"))
  }

  fun watchGetEmptyingStatusState(): SharedFlow<GetEmptyingStatusUseCaseState> = statusFlow
}

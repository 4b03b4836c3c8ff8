/*
 * States of the start-emptying request, beginning at Idle. Success holds a response that may be
 * null, and Error holds an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartEmptyingUseCaseState {
  data object Idle : StartEmptyingUseCaseState()
  data object Loading : StartEmptyingUseCaseState()
  data class Success(val remoteFunctionResponse: RemoteFunctionResponse?) : StartEmptyingUseCaseState()
  data class Error(val errorResponse: String?) : StartEmptyingUseCaseState()
}

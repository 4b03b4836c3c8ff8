/*
 * States a caller can observe for the emptying-status request. Success carries the machine's
 * response, which may be null, and Error carries an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class GetEmptyingStatusUseCaseState {
  data object Idle : GetEmptyingStatusUseCaseState()
  data object Loading : GetEmptyingStatusUseCaseState()
  data class Success(val remoteFunctionResponse: RemoteFunctionResponse?) : GetEmptyingStatusUseCaseState()
  data class Error(val errorResponse: String?) : GetEmptyingStatusUseCaseState()
}

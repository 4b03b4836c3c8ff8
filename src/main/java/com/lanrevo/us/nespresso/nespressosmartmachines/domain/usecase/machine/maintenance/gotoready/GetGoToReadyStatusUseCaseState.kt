/*
 * States of a go-to-ready status request; Success wraps the remote function response and Error the
 * failure message, either of which may be null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class GetGoToReadyStatusUseCaseState {
    data object Idle : GetGoToReadyStatusUseCaseState()
    data object Loading : GetGoToReadyStatusUseCaseState()
    data class Success(val remoteFunctionResponse: RemoteFunctionResponse?): GetGoToReadyStatusUseCaseState()
    data class Error(val errorResponse: String?): GetGoToReadyStatusUseCaseState()
}

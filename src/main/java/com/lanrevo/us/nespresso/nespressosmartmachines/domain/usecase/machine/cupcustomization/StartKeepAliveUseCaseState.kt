/*
 * Keep-alive states: Idle before any call, Loading while it runs, then Success with an optional
 * response or Error with an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartKeepAliveUseCaseState {
    data object Idle : StartKeepAliveUseCaseState()
    data object Loading : StartKeepAliveUseCaseState()
    data class Success(val response: RemoteFunctionResponse?) : StartKeepAliveUseCaseState()
    data class Error(val errorResponse: String?) : StartKeepAliveUseCaseState()
}

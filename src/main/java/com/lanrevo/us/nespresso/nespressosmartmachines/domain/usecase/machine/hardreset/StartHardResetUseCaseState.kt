/*
 * The start request's life cycle: Idle before any run, Loading while it waits, then Success with a
 * possibly null response or Error with a possibly null message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartHardResetUseCaseState {
    data object Idle : StartHardResetUseCaseState()
    data object Loading : StartHardResetUseCaseState()
    data class Success(val response: RemoteFunctionResponse?) : StartHardResetUseCaseState()
    data class Error(val errorResponse: String?) : StartHardResetUseCaseState()
}

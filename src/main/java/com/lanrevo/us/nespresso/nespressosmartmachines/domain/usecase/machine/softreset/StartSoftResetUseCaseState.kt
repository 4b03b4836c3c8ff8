/*
 * These are the states emitted by the soft-reset use case: Idle before any call, Loading while it
 * runs, then Success with an optional response or Error with an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartSoftResetUseCaseState {
    data object Idle : StartSoftResetUseCaseState()
    data object Loading : StartSoftResetUseCaseState()
    data class Success(val response: RemoteFunctionResponse?) : StartSoftResetUseCaseState()
    data class Error(val errorResponse: String?) : StartSoftResetUseCaseState()
}

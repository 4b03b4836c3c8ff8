/*
 * Results of a soft reset status request. Success holds the machine's remote function response,
 * which may be null, and Error holds an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class GetSoftResetStatusUseCaseState {
    data object Idle:GetSoftResetStatusUseCaseState()
    data object Loading: GetSoftResetStatusUseCaseState()
    data class Success(val remoteFunctionResponse: RemoteFunctionResponse?): GetSoftResetStatusUseCaseState()
    data class Error(val errorResponse: String?) : GetSoftResetStatusUseCaseState()
}

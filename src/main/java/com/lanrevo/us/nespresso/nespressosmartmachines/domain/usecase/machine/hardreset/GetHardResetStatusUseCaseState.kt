/*
 * The two outcomes of a status read; Success may hold a null response and Error a null message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.hardreset

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class GetHardResetStatusUseCaseState {
    data class Success(val remoteFunctionResponse: RemoteFunctionResponse?) : GetHardResetStatusUseCaseState()
    data class Error(val errorResponse: String?) : GetHardResetStatusUseCaseState()
}

/*
 * Sealed set of states for starting FOTA: Idle and Loading carry no data, Success wraps the remote
 * function response, and Error holds an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartFotaUseCaseState {
    data object Idle : StartFotaUseCaseState()
    data object Loading : StartFotaUseCaseState()
    data class Success(val remoteFunctionResponse: RemoteFunctionResponse) : StartFotaUseCaseState()
    data class Error(val errorResponse: String?) : StartFotaUseCaseState()
}

/*
 * States published by the rinsing-status use case. Success wraps a nullable remote response and
 * Error wraps a nullable message; that use case never emits Idle or Loading.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class GetRinsingStatusUseCaseState {
    data object Idle : GetRinsingStatusUseCaseState()
    data object Loading : GetRinsingStatusUseCaseState()
    data class Success(val remoteFunctionResponse: RemoteFunctionResponse?) : GetRinsingStatusUseCaseState()
    data class Error(val errorResponse: String?) : GetRinsingStatusUseCaseState()
}

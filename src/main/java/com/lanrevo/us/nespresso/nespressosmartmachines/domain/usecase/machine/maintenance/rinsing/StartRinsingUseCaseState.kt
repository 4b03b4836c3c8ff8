/*
 * States held by the start-rinsing flow: Idle at creation, Loading while a request runs, then
 * Success with a nullable response or Error with a nullable message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartRinsingUseCaseState {
    data object Idle : StartRinsingUseCaseState()
    data object Loading : StartRinsingUseCaseState()
    data class Success(val remoteFunctionResponse: RemoteFunctionResponse?) : StartRinsingUseCaseState()
    data class Error(val errorResponse: String?) : StartRinsingUseCaseState()
}

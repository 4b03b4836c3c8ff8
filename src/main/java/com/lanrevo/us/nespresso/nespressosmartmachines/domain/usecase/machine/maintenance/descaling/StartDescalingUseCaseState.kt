/*
 * States the descaling use case publishes: Idle before any call, Loading while it runs, Success
 * with a nullable response, and Error with a nullable message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.descaling

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartDescalingUseCaseState {

    data class Success(val remoteFunctionResponse: RemoteFunctionResponse?) :
        StartDescalingUseCaseState()

    data class Error(val errorResponse: String?) : StartDescalingUseCaseState()

    data object Idle : StartDescalingUseCaseState()

    data object Loading : StartDescalingUseCaseState()
}

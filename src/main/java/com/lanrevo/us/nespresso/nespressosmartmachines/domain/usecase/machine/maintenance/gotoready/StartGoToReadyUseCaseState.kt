/*
 * States that StartGoToReadyUseCase publishes: Idle until execute runs, Loading while it runs,
 * then Success with the repository response or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartGoToReadyUseCaseState {
    data object Idle : StartGoToReadyUseCaseState()

    data object Loading : StartGoToReadyUseCaseState()

    /**
     * Null when the failing exception carried no message.
     */
    data class Error(val errorResponse: String?) : StartGoToReadyUseCaseState()

    data class Success(val remoteFunctionResponse: RemoteFunctionResponse?) :
            StartGoToReadyUseCaseState()
}

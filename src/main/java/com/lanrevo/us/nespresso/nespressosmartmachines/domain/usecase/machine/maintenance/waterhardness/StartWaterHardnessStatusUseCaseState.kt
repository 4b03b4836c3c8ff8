/*
 * Lists the states the water hardness use case publishes: Idle before any run, Loading while
 * working, then Success or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

/**
 * UseCase state emitted by StartWaterHardnessStatusUseCase.execute()
 */
sealed class StartWaterHardnessStatusUseCaseState {
    data object Idle : StartWaterHardnessStatusUseCaseState()
    data object Loading : StartWaterHardnessStatusUseCaseState()

    /**
     * Carries the repository's response, or null when the success value was null.
     */
    data class Success(
        val remoteFunctionResponse: RemoteFunctionResponse?
    ) : StartWaterHardnessStatusUseCaseState()

    data class Error(
        val errorResponse: String?
    ) : StartWaterHardnessStatusUseCaseState()
}

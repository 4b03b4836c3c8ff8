/*
 * Lifecycle states for the water hardness status request: Idle before any run, Loading while it
 * runs, then Success with a nullable response or Error with a nullable message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class GetWaterHardnessStatusUseCaseState {
    data class Success(
        val remoteFunctionResponse: RemoteFunctionResponse?
    ) : GetWaterHardnessStatusUseCaseState()

    data class Error(
        val errorResponse: String?
    ) : GetWaterHardnessStatusUseCaseState()

    data object Loading : GetWaterHardnessStatusUseCaseState()

    data object Idle : GetWaterHardnessStatusUseCaseState()
}

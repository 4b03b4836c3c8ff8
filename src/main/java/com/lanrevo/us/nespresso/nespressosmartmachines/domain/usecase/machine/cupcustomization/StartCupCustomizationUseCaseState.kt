/*
 * Cup customization states: Idle before any call, Loading while it runs, then Success with an
 * optional response or Error with an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartCupCustomizationUseCaseState {
    data object Idle : StartCupCustomizationUseCaseState()
    data object Loading : StartCupCustomizationUseCaseState()
    data class Success(val response: RemoteFunctionResponse?) : StartCupCustomizationUseCaseState()
    data class Error(val errorResponse: String?) : StartCupCustomizationUseCaseState()
}

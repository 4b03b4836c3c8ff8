/*
 * Progress states of the machine token request. Error holds a nullable NNThrowable, and Success
 * holds a nullable token string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class SetMachineTokenUseCaseState {
    data object Idle : SetMachineTokenUseCaseState()
    data object Loading : SetMachineTokenUseCaseState()
    data class Error(val errorResponse: NNThrowable?) : SetMachineTokenUseCaseState()
    data class Success(val token: String?) : SetMachineTokenUseCaseState()
}

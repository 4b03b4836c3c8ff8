/*
 * States PairingUseCase publishes; only Error carries data, an NNThrowable that is null when the
 * repository error isn't one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class PairingUseCaseState {
    data object Idle : PairingUseCaseState()
    data object Loading : PairingUseCaseState()
    data object Success : PairingUseCaseState()
    data class Error(val errorResponse: NNThrowable?) : PairingUseCaseState()
}

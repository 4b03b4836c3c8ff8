/*
 * States that SetPairingKeyUseCase publishes: Idle before any execute call, Loading while it runs,
 * then Success or Error with an optional NNThrowable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class SetPairingKeyUseCaseState {
    data object Idle : SetPairingKeyUseCaseState()
    data object Loading : SetPairingKeyUseCaseState()
    data object Success : SetPairingKeyUseCaseState()
    data class Error(val errorResponse: NNThrowable?) : SetPairingKeyUseCaseState()
}

/*
 * These are the factory-reset states; unlike the soft-reset states, Success carries no payload,
 * and Error holds an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

sealed class FactoryResetUseCaseState {
    data object Idle : FactoryResetUseCaseState()
    data object Loading : FactoryResetUseCaseState()
    data object Success : FactoryResetUseCaseState()
    data class Error(val errorResponse: String?) : FactoryResetUseCaseState()
}

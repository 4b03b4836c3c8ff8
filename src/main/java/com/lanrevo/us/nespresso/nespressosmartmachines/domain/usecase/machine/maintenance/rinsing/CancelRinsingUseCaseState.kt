/*
 * Outcomes CancelRinsingUseCase publishes: Idle until execute runs, then Success, or Error whose
 * text is null when the exception had none.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing

sealed class CancelRinsingUseCaseState {
    data object Idle : CancelRinsingUseCaseState()

    data object Loading : CancelRinsingUseCaseState()

    data class Error(val errorResponse: String?) : CancelRinsingUseCaseState()

    data object Success : CancelRinsingUseCaseState()
}

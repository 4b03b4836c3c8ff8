/*
 * States a cancel go-to-ready request moves through; Error carries the failure message, which may
 * be null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.gotoready

sealed class CancelGoToReadyUseCaseState {
    data object Idle : CancelGoToReadyUseCaseState()
    data object Loading : CancelGoToReadyUseCaseState()
    data object Success : CancelGoToReadyUseCaseState()
    data class Error(val errorResponse: String?) : CancelGoToReadyUseCaseState()
}

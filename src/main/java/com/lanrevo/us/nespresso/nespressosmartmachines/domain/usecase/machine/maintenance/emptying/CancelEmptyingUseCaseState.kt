/*
 * States of cancelling emptying: Success carries no data, and Error holds a message that may be
 * null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.emptying

sealed class CancelEmptyingUseCaseState {

    data object Success : CancelEmptyingUseCaseState()

    data class Error(val errorResponse: String?) : CancelEmptyingUseCaseState()

    data object Idle : CancelEmptyingUseCaseState()

    data object Loading : CancelEmptyingUseCaseState()
}

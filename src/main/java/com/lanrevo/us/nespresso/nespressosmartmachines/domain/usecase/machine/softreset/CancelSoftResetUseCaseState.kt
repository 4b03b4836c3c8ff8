/*
 * States of a soft reset cancel request. Error carries the failure message, which may be null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.softreset

sealed class CancelSoftResetUseCaseState {
    data object Idle:CancelSoftResetUseCaseState()
    data object Loading: CancelSoftResetUseCaseState()
    data object Success: CancelSoftResetUseCaseState()
    data class Error(val errorResponse: String?) : CancelSoftResetUseCaseState()
}

/*
 * States of a machine deletion: Idle, Loading, then Success or Error, whose message may be null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings

sealed class DeleteUserMachineUseCaseState {
    data object Idle : DeleteUserMachineUseCaseState()
    data object Loading : DeleteUserMachineUseCaseState()
    data object Success : DeleteUserMachineUseCaseState()
    data class Error(val errorResponse: String?) : DeleteUserMachineUseCaseState()
}

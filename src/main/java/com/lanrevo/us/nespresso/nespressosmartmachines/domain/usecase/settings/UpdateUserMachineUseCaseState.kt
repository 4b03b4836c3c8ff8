/*
 * Sealed set of states for a user machine update: Idle, Loading, Success with a possibly null
 * response, and Error with an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings

import com.lanrevo.nespresso.model.machine.UserMachineResponse

sealed class UpdateUserMachineUseCaseState {
    data object Idle : UpdateUserMachineUseCaseState()
    data object Loading : UpdateUserMachineUseCaseState()
    data class Success(val userMachine: UserMachineResponse?) : UpdateUserMachineUseCaseState()
    data class Error(val errorResponse: String?) : UpdateUserMachineUseCaseState()
}

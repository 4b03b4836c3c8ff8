/*
 * Models a user machine info request as Idle, Loading, Success with a possibly null response, or
 * Error with an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.nespresso.model.machine.UserMachineInfoResponse

sealed class GetUserMachineInfoUseCaseState {
    data object Idle : GetUserMachineInfoUseCaseState()
    data object Loading : GetUserMachineInfoUseCaseState()
    data class Success(val userMachineInfo: UserMachineInfoResponse?) : GetUserMachineInfoUseCaseState()
    data class Error(val errorResponse: String?) : GetUserMachineInfoUseCaseState()
}

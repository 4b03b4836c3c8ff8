/*
 * Models the states of fetching a user's machines: idle, loading, success or error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.nespresso.model.machine.UserMachineResponse

sealed class GetUserMachinesUseCaseState {
    /**
     * The list is nullable, so null and an empty list are separate outcomes.
     */
    data class Success(val userMachines: List<UserMachineResponse>?) : GetUserMachinesUseCaseState()
    data class Error(val errorResponse: String?) : GetUserMachinesUseCaseState()
    data object Loading : GetUserMachinesUseCaseState()
    data object Idle : GetUserMachinesUseCaseState()
}

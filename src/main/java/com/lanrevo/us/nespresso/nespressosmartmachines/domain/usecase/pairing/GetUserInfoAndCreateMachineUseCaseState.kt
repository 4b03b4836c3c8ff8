/*
 * Lists the states of a request that gets user info and creates a machine: idle, loading, success
 * with a nullable machine response, or one of four failure cases that each carry a nullable error
 * string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.nespresso.model.machine.UserMachineResponse

sealed class GetUserInfoAndCreateMachineUseCaseState {
    data object Idle : GetUserInfoAndCreateMachineUseCaseState()
    data object Loading : GetUserInfoAndCreateMachineUseCaseState()
    data class Success(val userMachine: UserMachineResponse?) : GetUserInfoAndCreateMachineUseCaseState()
    data class ProductIdNotFound(val errorResponse: String?) : GetUserInfoAndCreateMachineUseCaseState()
    data class OwnerIdNotFound(val errorResponse: String?) : GetUserInfoAndCreateMachineUseCaseState()
    data class MachineNotPaired(val errorResponse: String?) : GetUserInfoAndCreateMachineUseCaseState()
    data class GenericError(val errorResponse: String?) : GetUserInfoAndCreateMachineUseCaseState()
}

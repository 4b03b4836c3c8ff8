/*
 * Represents each outcome of updating a machine's first connection as a closed set of states: Idle
 * before any call, Loading while it runs, Success with the returned machine, and four failure
 * kinds that each carry optional error text.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.nespresso.model.machine.UserMachineResponse

sealed class UpdateMachineFirstConnectionUseCaseState {
    data object Idle : UpdateMachineFirstConnectionUseCaseState()
    data object Loading : UpdateMachineFirstConnectionUseCaseState()
    /**
     * The machine is nullable even on success, so callers must check it before use.
     */
    data class Success(val userMachine: UserMachineResponse?) :
        UpdateMachineFirstConnectionUseCaseState()

    data class GenericError(val errorResponse: String?) :
        UpdateMachineFirstConnectionUseCaseState()

    data class MachineNotPaired(val errorResponse: String?) :
        UpdateMachineFirstConnectionUseCaseState()

    data class OwnerIdNotFound(val errorResponse: String?) :
        UpdateMachineFirstConnectionUseCaseState()

    data class ProductIdNotFound(val errorResponse: String?) :
        UpdateMachineFirstConnectionUseCaseState()
}

/*
 * States a caller can observe while user machine profile mappings load, each holding either
 * nothing, the mapping list or an error message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.nespresso.model.machine.MachineMapping

sealed class GetUserMachineProfileMappingsUseCaseState {
    data object Idle : GetUserMachineProfileMappingsUseCaseState() {
        override fun toString() = "Idle"
    }

    data object Loading : GetUserMachineProfileMappingsUseCaseState() {
        override fun toString() = "Loading"
    }

    /**
     * The list is nullable, so a success can carry no mappings at all as well as an empty list.
     */
    data class Success(val machineMappings: List<MachineMapping>?) :
        GetUserMachineProfileMappingsUseCaseState()

    data class Error(val errorResponse: String?) :
        GetUserMachineProfileMappingsUseCaseState()
}

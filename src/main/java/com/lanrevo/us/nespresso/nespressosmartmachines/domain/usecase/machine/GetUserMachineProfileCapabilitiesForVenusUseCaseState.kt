/*
 * Defines the states of the capabilities request, where Success carries a nullable list whose
 * entries may also be null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import androidx.compose.runtime.internal.StabilityInferred
import com.lanrevo.nespresso.model.machine.MachineCapability

sealed class GetUserMachineProfileCapabilitiesForVenusUseCaseState {
    @StabilityInferred(parameters = 1)
    data object Idle : GetUserMachineProfileCapabilitiesForVenusUseCaseState() {
        /**
         * Returns the bare name, so logs show Idle instead of an object reference.
         */
        override fun toString(): String {
            return "Idle"
        }
    }

    @StabilityInferred(parameters = 1)
    data object Loading : GetUserMachineProfileCapabilitiesForVenusUseCaseState() {
        override fun toString(): String {
            return "Loading"
        }
    }

    @StabilityInferred(parameters = 0)
    data class Success(
        val machineCapabilities: List<MachineCapability?>?
    ) : GetUserMachineProfileCapabilitiesForVenusUseCaseState()

    @StabilityInferred(parameters = 1)
    data class Error(
        val errorResponse: String?
    ) : GetUserMachineProfileCapabilitiesForVenusUseCaseState()
}

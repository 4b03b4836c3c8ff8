/*
 * Defines the states the capabilities use case publishes: Idle, Loading, then Success with the
 * list or Error with a message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import androidx.compose.runtime.internal.StabilityInferred
import com.lanrevo.nespresso.model.machine.MachineCapability

sealed class GetUserMachineProfileCapabilitiesUseCaseState {
    @StabilityInferred(parameters = 1)
    data object Idle : GetUserMachineProfileCapabilitiesUseCaseState() {
        override fun toString(): String {
            return "Idle"
        }
    }

    @StabilityInferred(parameters = 1)
    data object Loading : GetUserMachineProfileCapabilitiesUseCaseState() {
        override fun toString(): String {
            return "Loading"
        }
    }

    /**
     * Both the list and its entries may be null, so consumers must handle a missing list and
     * missing items.
     */
    @StabilityInferred(parameters = 0)
    data class Success(
        val machineCapabilities: List<MachineCapability?>?
    ) : GetUserMachineProfileCapabilitiesUseCaseState()

    /**
     * The message may be null when the failure carried none.
     */
    @StabilityInferred(parameters = 1)
    data class Error(
        val errorResponse: String?
    ) : GetUserMachineProfileCapabilitiesUseCaseState()
}

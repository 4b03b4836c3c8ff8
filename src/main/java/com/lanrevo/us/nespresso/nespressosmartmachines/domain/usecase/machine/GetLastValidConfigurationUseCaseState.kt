/*
 * Models the stages of a last-valid-configuration request: Idle, Loading, then Success or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse

/**
 * State of LastValidConfiguration
 */
sealed class GetLastValidConfigurationUseCaseState {
    data object Idle : GetLastValidConfigurationUseCaseState()
    data object Loading : GetLastValidConfigurationUseCaseState()
    /**
     * Being data classes, equal Success or Error values are not re-emitted by a StateFlow.
     */
    data class Success(val machineWithOrigin: MachineWithOriginResponse?) : GetLastValidConfigurationUseCaseState()
    data class Error(val errorResponse: String?) : GetLastValidConfigurationUseCaseState()
}

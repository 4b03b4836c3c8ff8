/*
 * States published by the machine-status use case; Success carries the status, possibly null, and
 * Error carries the repository's error body, also nullable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus

sealed class GetMachineStatusUseCaseState {
    data object Idle : GetMachineStatusUseCaseState()
    data object Loading : GetMachineStatusUseCaseState()
    data class Success(val machineStatus: IoTMachineStatus?) : GetMachineStatusUseCaseState()
    data class Error(val errorResponse: String?) : GetMachineStatusUseCaseState()
}

/*
 * States ScanUseCase publishes. Success's list is nullable, so a success with no data (null)
 * differs from an empty list.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class ScanUseCaseState {
    data object Idle : ScanUseCaseState()
    data object Loading : ScanUseCaseState()
    data class Success(val machines: List<IoTMachine>?) : ScanUseCaseState()
    data class Error(val errorResponse: NNThrowable?) : ScanUseCaseState()
}

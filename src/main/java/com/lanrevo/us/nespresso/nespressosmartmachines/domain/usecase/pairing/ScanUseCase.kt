/*
 * Runs a machine scan and publishes its progress as a StateFlow that starts at Idle. execute sets
 * Loading, waits for the repository scan, then sets Success with the found machines or Error.
 * watchScanState exposes the flow read-only, and since StateFlow keeps only the latest value, a
 * slow collector may see Success without the Loading before it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ScanUseCase @Inject constructor(private val repository: PairingRepository) {
    private val state = MutableStateFlow<ScanUseCaseState>(ScanUseCaseState.Idle)

    suspend fun execute() {
        state.value = ScanUseCaseState.Loading

        val resource = repository.scan()
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // A success with no data yields Success(null).
                state.value = ScanUseCaseState.Success(resource.data)
            }
            Resource.Status.ERROR -> {
                // A non-NNThrowable error response yields Error(null).
                state.value = ScanUseCaseState.Error(resource.errorResponse as? NNThrowable)
            }
        }
    }

    fun watchScanState(): StateFlow<ScanUseCaseState> = state
}

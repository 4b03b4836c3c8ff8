/*
 * Runs one pairing attempt for a named machine and publishes its progress as a StateFlow that
 * starts at Idle. execute sets Loading, calls the repository's RSSI lookup and then pairing, and
 * maps the pairing status to Success or Error; callers follow it through watchPairingState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PairingUseCase @Inject constructor(private val repository: PairingRepository) {
    private val state = MutableStateFlow<PairingUseCaseState>(PairingUseCaseState.Idle)

    suspend fun execute(machineName: String) {
        state.value = PairingUseCaseState.Loading

        repository.getRSSI(machineName)
        val resource = repository.pair(machineName)
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                state.value = PairingUseCaseState.Success
            }
            Resource.Status.ERROR -> {
                // An error response that is not an NNThrowable becomes Error(null) rather than a
                // failed cast.
                state.value = PairingUseCaseState.Error(resource.errorResponse as? NNThrowable)
            }
        }
    }

    fun watchPairingState(): StateFlow<PairingUseCaseState> = state
}

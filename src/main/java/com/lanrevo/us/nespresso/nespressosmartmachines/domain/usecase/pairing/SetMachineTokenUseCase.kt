/*
 * Requests a token for a named machine from the pairing repository and publishes the progress on a
 * state flow. On success, a non-null token is first stored as the session pairing key for that
 * machine, and then Success is published.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SetMachineTokenUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    /**
     * This flow is shared by every call and starts as Idle. Each execute overwrites the previous
     * outcome.
     */
    private val machineTokenState =
        MutableStateFlow<SetMachineTokenUseCaseState>(SetMachineTokenUseCaseState.Idle)

    suspend fun execute(machineName: String) {
        machineTokenState.value = SetMachineTokenUseCaseState.Loading
        val resource = pairingRepository.setMachineToken(machineName)

        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // A null token skips storing the key, but Success is still published with null.
                resource.data?.let {
                    pairingRepository.setSessionPairingKey(it, machineName)
                }
                machineTokenState.value = SetMachineTokenUseCaseState.Success(resource.data)
            }
            // An error that is not an NNThrowable is reported as Error(null).
            Resource.Status.ERROR -> machineTokenState.value =
                SetMachineTokenUseCaseState.Error(resource.errorResponse as? NNThrowable)
        }
    }

    fun watchSetMachineTokenState(): StateFlow<SetMachineTokenUseCaseState> {
        return machineTokenState
    }
}

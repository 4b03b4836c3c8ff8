/*
 * Writes a pairing key to a named machine and publishes the outcome as a StateFlow. execute sets
 * Loading and uses the given key or else the session key. It calls getRSSI, then on success stores
 * the returned key as the session key before setting Success.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SetPairingKeyUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    /**
     * One flow per instance, so overlapping execute calls overwrite each other's state.
     */
    private val state = MutableStateFlow<SetPairingKeyUseCaseState>(SetPairingKeyUseCaseState.Idle)

    suspend fun execute(machineName: String, pairingKey: String? = null, isFromReconnect: Boolean = false) {
        state.value = SetPairingKeyUseCaseState.Loading
        // Fall back to the key stored for this machine's session
        val oldPairingKey = pairingKey ?: pairingRepository.getSessionPairingKey(machineName)
        // The getRSSI result is unused, here and after success; only setPairingKey decides the
        // final state.
        pairingRepository.getRSSI(machineName)
        val resource = pairingRepository.setPairingKey(machineName, oldPairingKey, isFromReconnect)
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // Null data on success skips setSessionPairingKey.
                resource.data?.let {
                    pairingRepository.setSessionPairingKey(it, machineName)
                }
                pairingRepository.getRSSI(machineName)
                state.value = SetPairingKeyUseCaseState.Success
            }

            // Errors that are not an NNThrowable become Error(null).
            Resource.Status.ERROR -> state.value = SetPairingKeyUseCaseState.Error(resource.errorResponse as? NNThrowable)
        }
    }

    fun watchSetPairingKeyState(): StateFlow<SetPairingKeyUseCaseState> = state
}

/*
 * This suspending use case passes a disconnect request for the given machine name, which may be
 * null, straight to the pairing repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class DisconnectingUseCase @Inject constructor (
    private val pairingRepository: PairingRepository,
) {
    suspend fun execute(machineName: String?) {
        pairingRepository.disconnect(machineName)
    }
}

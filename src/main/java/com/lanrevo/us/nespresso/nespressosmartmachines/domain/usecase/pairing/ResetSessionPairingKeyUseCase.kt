/*
 * Clears the stored session pairing key for one machine by passing null to the repository, with no
 * state or result returned.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class ResetSessionPairingKeyUseCase @Inject constructor(private val repository: PairingRepository) {
    fun execute(machineName: String) {
        repository.setSessionPairingKey(null, machineName)
    }
}

/*
 * Returns the pairing flow type held by the pairing repository without suspending, or null when
 * the repository has none.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class GetFlowTypeUseCase @Inject constructor (
    private val pairingRepository: PairingRepository
) {
    fun execute() : String? {
        return pairingRepository.getFlowType()
    }
}

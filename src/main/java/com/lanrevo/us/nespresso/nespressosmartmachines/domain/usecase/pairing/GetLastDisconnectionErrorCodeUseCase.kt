package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

/**
 * Use case to get the last disconnection error code of the machine.
 */
class GetLastDisconnectionErrorCodeUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {

    /**
     * Returns only the repository result's data, so null comes back both when no code is stored
     * and when the lookup fails.
     */
    suspend operator fun invoke(
        machineName: String
    ): Int? = pairingRepository.getLastDisconnectionErrorCode(machineName).data

}

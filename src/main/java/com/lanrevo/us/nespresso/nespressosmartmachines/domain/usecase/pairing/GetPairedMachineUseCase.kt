/*
 * Forwards a machine name to the pairing repository's paired-machine lookup and returns that
 * result unchanged, without suspending.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class GetPairedMachineUseCase @Inject constructor(
    private val pairingRepository: PairingRepository,
) {
    operator fun invoke(machineName: String) = pairingRepository.getPairedMachine(machineName)
}

/*
 * Passes a machine's pairing state to the cached repository, keyed by serial number.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.CachedMachineRepository

import javax.inject.Inject

/**
 * Use case for updating machine pairing status.
 */
class UpdateMachinePairingStatusUseCase @Inject constructor(
    private val cachedMachineRepository: CachedMachineRepository
) {
    /**
     * Both arguments are nullable and are passed on unchanged, with no check here.
     */
    suspend operator fun invoke(serialNumber: String?, isMachinePaired: Boolean?) {
        cachedMachineRepository.updateMachinePairingStatus(serialNumber, isMachinePaired)
    }
}

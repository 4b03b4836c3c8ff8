/*
 * Changes the stored cleaning count through the machine repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository

import javax.inject.Inject

class SetVertuoUpCleaningCount @Inject constructor(
    private val machineRepository: MachineRepository
) {
    /**
     * Defaults to false, so a call with no argument asks for a non-reset update.
     */
    operator fun invoke(isReset: Boolean = false) {
        machineRepository.setVertuoUpCleaningCount(isReset)
    }
}

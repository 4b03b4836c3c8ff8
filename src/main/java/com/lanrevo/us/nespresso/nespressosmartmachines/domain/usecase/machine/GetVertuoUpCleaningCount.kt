/*
 * Returns the cleaning count that the machine repository reports, with no caching or change here.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository

import javax.inject.Inject

class GetVertuoUpCleaningCount @Inject constructor(
    private val machineRepository: MachineRepository
) {
    /**
     * Each call queries the repository again.
     */
    operator fun invoke(): Int {
        return machineRepository.getVertuoUpCleaningCount()
    }
}

/*
 * Saves the given serial number as the local machine serial through the machine repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository

import javax.inject.Inject

class SetMachineSerialNumberUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
) {
    /**
     * Runs synchronously on the caller's thread.
     */
    operator fun invoke(serialNumber: String) {
        machineRepository.setLocalMachineSerialNumber(serialNumber)
    }
}

/*
 * Returns the machine serial number stored locally by the repository, or null when the repository
 * has none.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import javax.inject.Inject

/**
 * use case to get the machine serial number
 */
class GetMachineSerialNumberUseCase @Inject constructor(private val machineRepository: MachineRepository) {

    operator fun invoke(): String? = machineRepository.getLocalMachineSerialNumber()
}

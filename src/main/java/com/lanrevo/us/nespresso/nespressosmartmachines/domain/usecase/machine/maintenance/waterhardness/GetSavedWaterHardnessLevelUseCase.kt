/*
 * Returns the saved water hardness level straight from the machine repository as a nullable Int,
 * with no state flow and no suspension.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import javax.inject.Inject

class GetSavedWaterHardnessLevelUseCase @Inject constructor(
    private val machineRepository: MachineRepository
){
    operator fun invoke(): Int? = machineRepository.getMachineCareWaterHardnessLevel()
}

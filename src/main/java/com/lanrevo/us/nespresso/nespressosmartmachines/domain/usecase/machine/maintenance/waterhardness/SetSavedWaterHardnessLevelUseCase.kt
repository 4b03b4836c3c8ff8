/*
 * Saves a water hardness level through the machine repository when the use case is called as a
 * function; it returns nothing and tracks no state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import javax.inject.Inject

class SetSavedWaterHardnessLevelUseCase @Inject constructor(
    private val machineRepository: MachineRepository
) {
    operator fun invoke(hardness: Int) {
        machineRepository.setMachineCareWaterHardnessLevel(hardness)
    }
}

/*
 * Sets a machine's water hardness for the signed-in member and publishes progress through a
 * StateFlow that starts at Idle. execute sets Loading and takes the member number as the owner id.
 * With no id it sets Error; otherwise it calls the machine repository and maps the returned Result
 * to Success or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.nespresso.model.machine.StartWaterHardnessRequest
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

/**
 * Given userId and machineId,
 * start water hardness for machine of this particular id.
 */
class StartWaterHardnessStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    /**
     * The state is never reset to Idle, so a finished run stays visible until the next execute
     * overwrites it.
     */
    private val status =
        MutableStateFlow<StartWaterHardnessStatusUseCaseState>(StartWaterHardnessStatusUseCaseState.Idle)

    suspend fun execute(machineId: String, hardness: String) {
        // Loading is set before the owner check, so even the missing-owner path passes through
        // Loading on its way to Error.
        status.value = StartWaterHardnessStatusUseCaseState.Loading
        // let is called without a safe call, so the block always runs, and a null data,
        // personalInfo or memberNumber arrives as a null ownerId.
        userDataRepository.data?.personalInfo?.memberNumber.let { ownerId ->
            if (ownerId == null) {
                status.value = StartWaterHardnessStatusUseCaseState.Error("cannot find ownerId")
            } else {
                val hardnessRequest = StartWaterHardnessRequest(hardness)
                val result = machineRepository.startWaterHardness(
                    ownerId,
                    machineId,
                    hardnessRequest
                )
                result.apply {
                    when {
                        // A success holding null gives Success(null), which the nullable field
                        // allows.
                        isSuccess -> status.value =
                            StartWaterHardnessStatusUseCaseState.Success(result.getOrNull())

                        // The message can be null when the exception has none, giving Error(null).
                        isFailure -> status.value =
                            StartWaterHardnessStatusUseCaseState.Error(result.exceptionOrNull()?.message)
                    }
                }
            }
        }
    }

    fun watchStartWaterHardnessStatusState(): StateFlow<StartWaterHardnessStatusUseCaseState> = status
}

/*
 * Sends a water hardness level to a machine, addressed by its name, through the pairing repository
 * and reports progress on a state flow. execute sets Loading, awaits the repository's Resource and
 * maps its status to Success or Error. The watch method returns the same flow read-only.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SetBLEWaterHardnessLevelUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {

    private val stateFlow =
        MutableStateFlow<SetBLEWaterHardnessLevelUseCaseState>(SetBLEWaterHardnessLevelUseCaseState.Idle)

    suspend fun execute(
        machineName: String,
        iotWaterHardnessLevel: IoTWaterHardnessLevel
    ) {
        stateFlow.value = SetBLEWaterHardnessLevelUseCaseState.Loading

        val result = pairingRepository.setWaterHardnessLevel(
            machineName,
            iotWaterHardnessLevel
        )

        // Success passes result.data through unchanged, so a null or false flag still lands in
        // Success, while Error carries errorBody as its message.
        when (result.status) {
            Resource.Status.SUCCESS -> stateFlow.value =
                SetBLEWaterHardnessLevelUseCaseState.Success(
                    isWaterHardnessSuccessfullySet = result.data
                )

            Resource.Status.ERROR -> stateFlow.value = SetBLEWaterHardnessLevelUseCaseState.Error(
                errorResponse = result.errorBody
            )
        }
    }

    fun watchSetBLEWaterHardnessLevelState(): StateFlow<SetBLEWaterHardnessLevelUseCaseState> =
        stateFlow
}

/*
 * States of the BLE water hardness write: Idle, Loading, then Success holding the nullable result
 * flag or Error holding a nullable message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

sealed class SetBLEWaterHardnessLevelUseCaseState {
    data class Success(val isWaterHardnessSuccessfullySet: Boolean?) : SetBLEWaterHardnessLevelUseCaseState()

    data class Error(val errorResponse: String?) : SetBLEWaterHardnessLevelUseCaseState()

    data object Loading : SetBLEWaterHardnessLevelUseCaseState()

    data object Idle : SetBLEWaterHardnessLevelUseCaseState()
}

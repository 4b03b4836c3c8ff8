/*
 * States of one water hardness read: Idle before any call, Loading while it runs, then Success
 * holding a level that may be null, or Error holding an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel

sealed class GetBLEWaterHardnessLevelUseCaseState {
    data object Loading : GetBLEWaterHardnessLevelUseCaseState()
    data object Idle: GetBLEWaterHardnessLevelUseCaseState()
    data class Success(val iotWaterHardnessLevel: IoTWaterHardnessLevel?) : GetBLEWaterHardnessLevelUseCaseState()
    data class Error(val errorResponse: String?) : GetBLEWaterHardnessLevelUseCaseState()
}

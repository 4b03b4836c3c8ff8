/*
 * States of one cancel run: Idle before any call, Loading while it runs, then Success or Error
 * with an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.waterhardness

sealed class CancelWaterHardnessUseCaseState {
    data object Loading : CancelWaterHardnessUseCaseState()
    data object Idle: CancelWaterHardnessUseCaseState()
    data object Success : CancelWaterHardnessUseCaseState()
    data class Error(val errorResponse: String?) : CancelWaterHardnessUseCaseState()
}

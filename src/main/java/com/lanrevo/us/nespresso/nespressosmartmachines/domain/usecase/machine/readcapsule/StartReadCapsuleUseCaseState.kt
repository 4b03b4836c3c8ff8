/*
 * States of the start-read-capsule request; a null in Success or Error means the result carried no
 * value or message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class StartReadCapsuleUseCaseState {
    data object Idle : StartReadCapsuleUseCaseState()
    data object Loading : StartReadCapsuleUseCaseState()
    data class Success(val response: RemoteFunctionResponse?) : StartReadCapsuleUseCaseState()
    data class Error(val errorResponse: String?) : StartReadCapsuleUseCaseState()
}

/*
 * States of the read-capsule status query; Success may carry a null response and Error a null
 * message, both taken straight from the repository result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse

sealed class GetReadCapsuleStatusUseCaseState {
    data object Idle : GetReadCapsuleStatusUseCaseState()
    data object Loading : GetReadCapsuleStatusUseCaseState()
    data class Success(val response: RemoteFunctionResponse?) : GetReadCapsuleStatusUseCaseState()
    data class Error(val errorResponse: String?) : GetReadCapsuleStatusUseCaseState()
}

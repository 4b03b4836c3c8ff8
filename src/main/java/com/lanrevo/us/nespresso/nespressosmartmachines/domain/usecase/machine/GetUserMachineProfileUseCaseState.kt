/*
 * States a caller can observe while a single user machine profile loads, carrying the profile or
 * an error message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.nespresso.model.machine.UserMachineProfileResponse

sealed class GetUserMachineProfileUseCaseState {
    data object Idle : GetUserMachineProfileUseCaseState() {
        override fun toString() = "Idle"
    }

    data object Loading : GetUserMachineProfileUseCaseState() {
        override fun toString() = "Loading"
    }

    /**
     * A success may still hold a null profile.
     */
    data class Success(val userMachineProfile: UserMachineProfileResponse?) :
        GetUserMachineProfileUseCaseState()

    data class Error(val errorResponse: String?) : GetUserMachineProfileUseCaseState()
}

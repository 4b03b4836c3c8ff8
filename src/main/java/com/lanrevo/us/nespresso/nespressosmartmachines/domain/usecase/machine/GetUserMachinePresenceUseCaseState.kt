/*
 * Models a machine presence request: Idle before any call, Loading while it runs, Success with a
 * possibly null presence, or Error with an optional message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.nespresso.model.machine.UserMachinePresenceResponse

sealed class GetUserMachinePresenceUseCaseState {
    data object Idle : GetUserMachinePresenceUseCaseState()
    data object Loading : GetUserMachinePresenceUseCaseState()
    data class Success(val userMachinePresence: UserMachinePresenceResponse?) : GetUserMachinePresenceUseCaseState()
    data class Error(val errorResponse: String?) : GetUserMachinePresenceUseCaseState()
}

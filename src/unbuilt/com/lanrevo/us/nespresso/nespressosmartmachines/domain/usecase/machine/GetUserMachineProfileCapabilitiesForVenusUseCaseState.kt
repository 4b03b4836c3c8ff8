/*
 * Declares the same four request states as the other capabilities state class, but its Success
 * carries a nullable list of strings instead of capability objects.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

sealed class GetUserMachineProfileCapabilitiesForVenusUseCaseState {
    data object Idle : GetUserMachineProfileCapabilitiesForVenusUseCaseState()
    data object Loading : GetUserMachineProfileCapabilitiesForVenusUseCaseState()
    data class Success(val machineCapabilities: List<String>?) : GetUserMachineProfileCapabilitiesForVenusUseCaseState()
    data class Error(val errorResponse: String?) : GetUserMachineProfileCapabilitiesForVenusUseCaseState()
}

/*
 * States published by the firmware-info use case; Idle holds until execute first runs, and none
 * carries data.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

sealed class GetMachineFirmwareInfoUseCaseState {
    data object Idle : GetMachineFirmwareInfoUseCaseState()
    data object Loading : GetMachineFirmwareInfoUseCaseState()
    data object Success : GetMachineFirmwareInfoUseCaseState()
    data object Error : GetMachineFirmwareInfoUseCaseState()
}

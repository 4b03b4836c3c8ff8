package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

/**
 * Private to this file, so no other file can use these values.
 */
private enum class GetUserInfoAndCreateMachineError {
    MachineNotPaired, ProductIdNotFound, OwnerIdNotFound, GenericError
}

package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

/**
 * Internal: only the pairing use cases of this module use these values.
 */
internal enum class GetUserInfoAndCreateMachineError {
    MachineNotPaired, ProductIdNotFound, OwnerIdNotFound, GenericError
}

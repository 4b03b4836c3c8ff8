/*
 * Stores whether the user entered cup customisation: calling the instance with a Boolean writes
 * that value through the persistent data repository without suspending and returns nothing.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository

import javax.inject.Inject

class SetUserEnteredCupCustomisationUseCase @Inject constructor(
    private val persistentDataStoreRepository: PersistentDataStoreRepository
) {
    operator fun invoke(userEntered: Boolean) {
        persistentDataStoreRepository.setUserEnteredCupCustomisation(userEntered)
    }
}

/*
 * Reads from persistent storage whether the user entered cup customisation; calling the instance
 * as a function returns the repository's Boolean unchanged and does not suspend.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository

import javax.inject.Inject

class GetUserEnteredCupCustomisationUseCase @Inject constructor(
    private val persistentDataStoreRepository: PersistentDataStoreRepository
) {
    operator fun invoke(): Boolean {
        return persistentDataStoreRepository.getUserEnteredCupCustomisation()
    }
}

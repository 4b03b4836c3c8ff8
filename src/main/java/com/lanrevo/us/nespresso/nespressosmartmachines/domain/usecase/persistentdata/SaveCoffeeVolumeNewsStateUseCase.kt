/*
 * Saves the coffee volume news flag by passing the given Boolean to the persistent data
 * repository; execute suspends, so callers must run it in a coroutine.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository

import javax.inject.Inject

class SaveCoffeeVolumeNewsStateUseCase @Inject constructor(
    private val persistentDataStoreRepository: PersistentDataStoreRepository
) {
    suspend fun execute(state: Boolean) {
        persistentDataStoreRepository.saveCoffeeVolumeNewsState(state)
    }
}

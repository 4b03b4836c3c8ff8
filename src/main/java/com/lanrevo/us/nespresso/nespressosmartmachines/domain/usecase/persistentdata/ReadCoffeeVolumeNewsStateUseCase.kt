/*
 * Reads the coffee volume news flag once from persistent storage, suspending until the
 * repository's flow yields a value, and never returns null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.first

class ReadCoffeeVolumeNewsStateUseCase @Inject constructor(
    private val persistentDataStoreRepository: PersistentDataStoreRepository
) {
    suspend fun execute(): Boolean {
        // first() takes one emission and cancels collection; a null emission becomes false, and a
        // flow that completes without emitting makes first() throw.
        return persistentDataStoreRepository.readCoffeeVolumeNewsState().first() ?: false
    }
}

/*
 * Calls the persistent data repository's coffee volume news count setter with no arguments;
 * execute returns whatever that call returns, with no logic of its own.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository

import javax.inject.Inject

class SetCoffeeVolumeCountUseCase @Inject constructor(
    private val persistentDataStoreRepository: PersistentDataStoreRepository
) {
    fun execute() = persistentDataStoreRepository.setCoffeeVolumeNewsCount()
}

/*
 * Reads the coffee volume news count from persistent storage; execute delegates to the repository
 * unchanged, so its return type follows that repository method.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.persistentdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository

import javax.inject.Inject

class GetCoffeeVolumeCountUseCase @Inject constructor(
    private val persistentDataStoreRepository: PersistentDataStoreRepository
) {
    fun execute() = persistentDataStoreRepository.getCoffeeVolumeNewsCount()
}

/*
 * Exposes the environment repository's device store list through execute(). The list is returned
 * as the repository holds it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import javax.inject.Inject

class GetDeviceStoreUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {

    fun execute(): List<Store> = environmentRepository.deviceStores
}

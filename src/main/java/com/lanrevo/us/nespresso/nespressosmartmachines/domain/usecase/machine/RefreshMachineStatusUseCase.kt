/*
 * Forwards a status refresh for one machine, picked by its id, to the cached repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.CachedMachineRepository

import javax.inject.Inject

/**
 * Use case for refreshing status of a specific machine.
 */
class RefreshMachineStatusUseCase @Inject constructor(
    private val cachedMachineRepository: CachedMachineRepository
) {
    /**
     * Suspends until the repository's refresh completes; no result is returned here.
     */
    suspend fun execute(machineId: String) {
        cachedMachineRepository.refreshUserMachineStatus(machineId)
    }
}

/*
 * Splits machine loading into a trigger and a stream: execute asks the cached repository to load
 * and cache the user's machines, and the outcomes arrive as LoaderState values on its shared flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.CachedMachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState

import javax.inject.Inject

import kotlinx.coroutines.flow.SharedFlow

/**
 * Triggers machine loading; observers subscribe to [userMachinesFlow] for results.
 */
class LoadUserMachinesUseCase @Inject constructor(
    private val cachedMachineRepository: CachedMachineRepository
) {

    /**
     * Read from the repository once, when this use case is built.
     */
    val userMachinesFlow: SharedFlow<LoaderState<List<UserMachine>>> =
        cachedMachineRepository.userMachinesFlow

    suspend fun execute() {
        cachedMachineRepository.loadAndCacheUserMachines()
    }
}

/*
 * Exposes the user's machines as a SharedFlow of LoaderState lists. Suspend methods load or update
 * the cached list, refresh one machine by id, or change pairing status by serial number, and both
 * of those last arguments accept null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import kotlinx.coroutines.flow.SharedFlow

interface CachedMachineRepository {
    val userMachinesFlow: SharedFlow<LoaderState<List<UserMachine>>>
    suspend fun loadAndCacheUserMachines()
    suspend fun updateAndCacheUserMachines()
    suspend fun refreshUserMachineStatus(machineId: String)
    suspend fun updateMachinePairingStatus(serialNumber: String?, isMachinePaired: Boolean?)
    fun cleanup()
}

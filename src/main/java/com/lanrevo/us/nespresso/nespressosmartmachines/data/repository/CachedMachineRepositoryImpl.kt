/*
 * Keeps an in-memory, observable copy of the signed-in user's machines, built by combining the
 * account's machine list with per-machine configuration, status, presence and capability lookups.
 * loadAndCacheUserMachines fills the cache, emitting a loading state first and then either the
 * data or an error. The other methods patch that cached state in place: they read the single
 * replayed value, copy it with changes and emit it again. Most emits happen under one mutex, so
 * concurrent read-modify-write updates do not overwrite each other.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.CachedMachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.HasVMiniSupportUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.cleanString

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One instance is shared through injection, so every collector and every caller sees the same
 * cached state.
 */
@Singleton
class CachedMachineRepositoryImpl @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
    private val hasVMiniSupportUseCase: HasVMiniSupportUseCase,
    environmentRepository: EnvironmentRepository,
) : CachedMachineRepository {

    /**
     * With a replay of 1, the latest state is kept and can be read back through replayCache; the
     * patch methods use it as the current value.
     */
    private val mutableUserMachinesFlow = MutableSharedFlow<LoaderState<List<UserMachine>>>(replay = 1)
    override val userMachinesFlow: SharedFlow<LoaderState<List<UserMachine>>> = mutableUserMachinesFlow

    /**
     * Guards each read-copy-emit sequence on the flow.
     */
    private val mutex = Mutex()
    /**
     * Read once when the repository is built, so a later change to the environment does not affect
     * image URLs.
     */
    private val ecapiBaseUrl = environmentRepository.environment.serverEnvironment.ecapiBaseUrl

    companion object {
        /**
         * A machine is kept only if its serial number contains one of these entries.
         */
        private val supportedSerialPrefixes = listOf(
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
        )
        /**
         * These are removed from the allowed list when the V-Mini support check returns false.
         */
        private val vMiniExcludedSerialPrefixes = listOf(
            "", "", "", "",
        )
    }

    // Joins a base URL and a relative path with a "/" separator.
    fun joinPath(base: String, path: String?): String =
        path?.takeIf { it.isNotBlank() }
            ?.let { "${base.trimEnd(*charArrayOf())}/${it.trimStart(*charArrayOf())}" }
            ?: base

    /**
     * Clears the replayed value, so new collectors get nothing until the next emission and the
     * patch methods find no current state.
     */
    override fun cleanup() {
        mutableUserMachinesFlow.resetReplayCache()
    }

    /**
     * Every path through this method ends in exactly one state emission after the loading state,
     * or it is cancelled.
     */
    override suspend fun loadAndCacheUserMachines() {
        mutex.withLock { mutableUserMachinesFlow.emit(LoaderState(isLoading = true, error = null)) }
        try {
            // Suspends until user data is available; a failed result or a missing member number is
            // treated the same way.
            val memberNumber = userDataRepository.awaitData().getOrNull()?.personalInfo?.memberNumber
            if (memberNumber == null) {
                mutex.withLock {
                    mutableUserMachinesFlow.emit(LoaderState(isLoading = false, error = Throwable("cannot find ownerId")))
                }
                return
            }

            // A failed fetch emits an error state and leaves out any machines from earlier loads.
            val machinesResult = machineRepository.getUserMachines(memberNumber)
            if (!machinesResult.isSuccess) {
                mutex.withLock {
                    mutableUserMachinesFlow.emit(LoaderState(error = Throwable("Failed to load user machines")))
                }
                return
            }

            // The V-Mini support check runs on every load, so a change in support takes effect at
            // the next load.
            val filteredSerialPrefixes = if (hasVMiniSupportUseCase()) {
                supportedSerialPrefixes
            } else {
                (supportedSerialPrefixes - vMiniExcludedSerialPrefixes)
            }
            // A machine with a null serial number is dropped, because the `== true` check fails;
            // containment is a substring match, not a prefix match.
            val userMachines = (machinesResult.getOrNull() ?: emptyList()).filter { machine ->
                filteredSerialPrefixes.any { prefix -> machine.serialNumber?.contains(prefix) == true }
            }.map { machine ->
                val lastValidConfiguration = machineRepository.getLastValidConfiguration(listOf(machine.serialNumber.orEmpty())).getOrNull() ?: emptyMap()
                // The configuration map is keyed by the raw serial number, while the stored
                // serialNumber below is the cleaned one.
                val configuration = machine.serialNumber?.let { lastValidConfiguration[it] }
                val machineStatus = machineRepository.getUserMachineStatus(memberNumber, machine.id).getOrNull()
                val machinePresence = machineRepository.getUserMachinePresence(memberNumber, machine.id).getOrNull()
                val machineProfileCapabilities = machineRepository.getUserMachineProfileCapabilitiesForVenus(machine.type, memberNumber, machine.id).getOrNull()
                UserMachine(
                    id = machine.id,
                    type = machine.type,
                    productId = machine.productId,
                    legacyProductId = machine.legacyProductId,
                    serialNumber = machine.serialNumber?.cleanString(),
                    machineType = machine.serialNumber?.getMachineType(),
                    purchaseMethod = machine.purchaseMethod,
                    pointOfSalesId = machine.pointOfSalesId,
                    purchaseDate = machine.purchaseDate,
                    pairingKey = machine.pairingKey,
                    macAddress = machine.macAddress,
                    secret = machine.secret,
                    category = configuration?.category,
                    name = configuration?.name,
                    machineId = configuration?.id,
                    imageUrl = joinPath(ecapiBaseUrl, configuration?.responsiveImages?.standard),
                    machineStatus = machineStatus,
                    machinePresence = machinePresence,
                    machineCapabilities = machineProfileCapabilities,
                    customName = machine.customName,
                    wiFiMacAddress = machine.wiFiMacAddress,
                    wiFiName = machine.wiFiName,
                    machineSerialized = machine.machineSerialized,
                )
            }
                .sortedByDescending { it.purchaseDate }

            // The emitted list is sorted newest purchase first.
            mutex.withLock {
                mutableUserMachinesFlow.emit(LoaderState(isLoading = false, data = userMachines))
            }
        } catch (e: Exception) {
            mutex.withLock {
                mutableUserMachinesFlow.emit(LoaderState(error = e))
            }
        }
    }

    /**
     * Updates one machine's status and presence without reloading the list.
     */
    override suspend fun refreshUserMachineStatus(machineId: String) {
        if (machineId.isBlank()) return

        try {
            // This reads the current user data without waiting, and returns silently if none is
            // loaded yet.
            val memberNumber = userDataRepository.data?.personalInfo?.memberNumber ?: return
            // These remote calls run outside the lock, so the mutex is not held during network
            // I/O.
            val machineStatus = machineRepository.getUserMachineStatus(memberNumber, machineId).getOrNull()
            val machinePresence = machineRepository.getUserMachinePresence(memberNumber, machineId).getOrNull()

            mutex.withLock {
                // If the cache is empty, for example after cleanup, first() throws and the catch
                // block below handles it.
                val current = mutableUserMachinesFlow.replayCache.first()
                mutableUserMachinesFlow.emit(
                    current.copy(
                        data = current.data?.map { userMachine ->
                            if (userMachine.id == machineId) {
                                // A failed lookup keeps the old value; for example, if the status
                                // call fails but the presence call succeeds, only presence
                                // changes.
                                userMachine.copy(
                                    machineStatus = machineStatus ?: userMachine.machineStatus,
                                    machinePresence = machinePresence ?: userMachine.machinePresence,
                                )
                            } else {
                                userMachine
                            }
                        },
                    ),
                )
            }
        } catch (e: Exception) {
            // When a cached state exists, it is re-emitted with the error attached; otherwise an
            // empty, non-loading state is emitted.
            mutex.withLock {
                mutableUserMachinesFlow.replayCache.firstOrNull()?.let { current ->
                    mutableUserMachinesFlow.emit(current.copy(error = e))
                } ?: mutableUserMachinesFlow.emit(LoaderState(isLoading = false, data = emptyList(), error = null))
            }
        }
    }

    override suspend fun updateAndCacheUserMachines() {
        // Keeps only the cached machines that the API still returns for the user.
        val ownerId = userDataRepository.awaitData().getOrNull()?.personalInfo?.memberNumber
        // A null or blank member number leaves the cache untouched.
        if (ownerId.isNullOrBlank()) return

        val machines = machineRepository.getUserMachines(ownerId)
        // A failed fetch also leaves the cache unchanged.
        if (!machines.isSuccess) return

        val machinesIds = (machines.getOrNull() ?: emptyList()).map { it.id }
        val currentMachines = mutableUserMachinesFlow.replayCache.firstOrNull()
        // Cached ids [a, b, c] with API ids [a, c] leave [a, c]; machines new to the API are not
        // added, and with no cached state nothing is emitted.
        mutableUserMachinesFlow.emit(currentMachines?.copy(data = currentMachines.data?.filter { machinesIds.contains(it.id) } ?: emptyList()) ?: return)
    }

    /**
     * Sets the pairing flag on cached machines whose serial number matches.
     */
    override suspend fun updateMachinePairingStatus(serialNumber: String?, isMachinePaired: Boolean?) {
        if (serialNumber == null) return

        mutex.withLock {
            // If there is no cached state or its data is null, nothing is emitted.
            mutableUserMachinesFlow.replayCache.firstOrNull()?.let { current ->
                current.data?.let { machines ->
                    mutableUserMachinesFlow.emit(
                        current.copy(
                            data = machines.map { machine ->
                                if (machine.serialNumber == serialNumber) {
                                    // The match uses exact equality against the stored serial
                                    // number, which the load step cleaned, so callers must pass it
                                    // in that same form.
                                    machine.copy(isMachinePaired = isMachinePaired)
                                } else {
                                    machine
                                }
                            },
                        ),
                    )
                }
            }
        }
    }
}

/*
 * Implements MachineRepository by forwarding each call to one of two injected sources, without
 * caching, retrying, mapping or combining anything. Remote machine work goes to
 * RemoteMachineDataSource, and its Result comes back unchanged. That covers creating, updating,
 * deleting and listing machines, info, presence and status reads, profile lookups, and the start,
 * status and cancel calls for each remote function. A few synchronous getters and setters for
 * locally kept values go to PersistentMachineDataSource. The class holds no state of its own
 * besides the two sources and enforces no call order, so callers must sequence start, status
 * polling and cancel themselves.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.model.machine.CreateUserMachineRequest
import com.lanrevo.nespresso.model.machine.MachineCapability
import com.lanrevo.nespresso.model.machine.MachineMapping
import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse
import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse
import com.lanrevo.nespresso.model.machine.StartCupCustomizationRequest
import com.lanrevo.nespresso.model.machine.StartWaterHardnessRequest
import com.lanrevo.nespresso.model.machine.UserMachineInfoResponse
import com.lanrevo.nespresso.model.machine.UserMachinePresenceResponse
import com.lanrevo.nespresso.model.machine.UserMachineProfileResponse
import com.lanrevo.nespresso.model.machine.UserMachineResponse
import com.lanrevo.nespresso.model.machine.UserMachineStatusResponse
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentMachineDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteMachineDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import javax.inject.Inject

/**
 * Both sources arrive through javax.inject constructor injection and are kept as private vals for
 * the life of the instance. No locking is added here, so behaviour under concurrent calls is
 * whatever the two sources provide.
 */
class MachineRepositoryImpl @Inject constructor(
    private val remoteDataSource: RemoteMachineDataSource,
    private val persistentDataSource: PersistentMachineDataSource
) : MachineRepository {

    /**
     * The eleven cancel methods share one shape: owner id, machine id and a requestId go to the
     * remote source in the same order. Result<Unit> reports only success or failure, and any
     * failure stays wrapped in the Result rather than being thrown from this class.
     */
    override suspend fun cancelCupCustomization(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelCupCustomization(ownerId, machineId, requestId)
    }

    override suspend fun cancelDescaling(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelDescaling(ownerId, machineId, requestId)
    }

    override suspend fun cancelEmptying(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelEmptying(ownerId, machineId, requestId)
    }

    /**
     * The Fota cancel follows the same pattern as the other cancels, with no extra checks before
     * forwarding.
     */
    override suspend fun cancelFota(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelFota(ownerId, machineId, requestId)
    }

    override suspend fun cancelGoToReady(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelGoToReady(ownerId, machineId, requestId)
    }

    override suspend fun cancelHardReset(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelHardReset(ownerId, machineId, requestId)
    }

    override suspend fun cancelKeepAlive(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelKeepAlive(ownerId, machineId, requestId)
    }

    override suspend fun cancelReadCapsule(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelReadCapsule(ownerId, machineId, requestId)
    }

    override suspend fun cancelRinsing(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelRinsing(ownerId, machineId, requestId)
    }

    override suspend fun cancelSoftReset(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelSoftReset(ownerId, machineId, requestId)
    }

    override suspend fun cancelWaterHardness(ownerId: String, machineId: String, requestId: String): Result<Unit> {
        return remoteDataSource.cancelWaterHardness(ownerId, machineId, requestId)
    }

    /**
     * The customerRegistration flag and the request body are passed through untouched. Any meaning
     * the flag has is applied by the remote source, not here.
     */
    override suspend fun createUserMachine(
        ownerId: String,
        customerRegistration: Boolean,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse> {
        return remoteDataSource.createUserMachine(ownerId, customerRegistration, data)
    }

    /**
     * Deletion returns Result<Empty>, not Result<Unit> like the cancel calls. Callers therefore
     * unwrap a response object even though it carries no fields they use here.
     */
    override suspend fun deleteUserMachine(ownerId: String, machineId: String): Result<Empty> {
        return remoteDataSource.deleteUserMachine(ownerId, machineId)
    }

    /**
     * The eleven status getters take the same three ids as the cancels. They return
     * RemoteFunctionResponse, the same type the start methods return, so a caller can handle the
     * first start reply and later polls through one code path.
     */
    override suspend fun getCupCustomizationStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getCupCustomizationStatus(ownerId, machineId, requestId)
    }

    override suspend fun getDescalingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getDescalingStatus(ownerId, machineId, requestId)
    }

    override suspend fun getEmptyingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getEmptyingStatus(ownerId, machineId, requestId)
    }

    override suspend fun getFotaStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getFotaStatus(ownerId, machineId, requestId)
    }

    override suspend fun getGoToReadyStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getGoToReadyStatus(ownerId, machineId, requestId)
    }

    override suspend fun getHardResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getHardResetStatus(ownerId, machineId, requestId)
    }

    override suspend fun getKeepAliveStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getKeepAliveStatus(ownerId, machineId, requestId)
    }

    /**
     * A list of serials goes in and a map keyed by String comes out. Whether keys match the input
     * serials, and what an empty list or an unknown serial yields, is decided entirely by the
     * remote source.
     */
    override suspend fun getLastValidConfiguration(machinesSerial: List<String>): Result<Map<String, MachineWithOriginResponse>> {
        return remoteDataSource.getLastValidConfiguration(machinesSerial)
    }

    /**
     * This getter, like the other local ones, is neither suspend nor wrapped in Result, so it can
     * be called off a coroutine. A null from the persistent source is returned as is, and callers
     * must handle it.
     */
    override fun getLocalMachineSerialNumber(): String? {
        return persistentDataSource.getMachineSerialNumber()
    }

    override fun getMachineCareOptionType(): String? {
        return persistentDataSource.getMachineCareOptionType()
    }

    /**
     * The nullable Int is passed through unchanged. Callers cannot tell from this class whether a
     * stored zero differs from a missing value.
     */
    override fun getMachineCareWaterHardnessLevel(): Int? {
        return persistentDataSource.getMachineCareWaterHardnessLevel()
    }

    override suspend fun getReadCapsuleStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getReadCapsuleStatus(ownerId, machineId, requestId)
    }

    override suspend fun getRinsingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getRinsingStatus(ownerId, machineId, requestId)
    }

    override suspend fun getSoftResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getSoftResetStatus(ownerId, machineId, requestId)
    }

    /**
     * Info, presence and status reads take only owner and machine ids, with no requestId. They are
     * not tied to any started remote function.
     */
    override suspend fun getUserMachineInfo(
        ownerId: String,
        machineId: String
    ): Result<UserMachineInfoResponse> {
        return remoteDataSource.getUserMachineInfo(ownerId, machineId)
    }

    override suspend fun getUserMachinePresence(
        ownerId: String,
        machineId: String
    ): Result<UserMachinePresenceResponse> {
        return remoteDataSource.getUserMachinePresence(ownerId, machineId)
    }

    /**
     * Profile lookups here are keyed by profileCode alone. The same code can therefore be queried
     * without knowing which owner or machine uses it.
     */
    override suspend fun getUserMachineProfile(profileCode: String): Result<UserMachineProfileResponse> {
        return remoteDataSource.getUserMachineProfile(profileCode)
    }

    override suspend fun getUserMachineProfileCapabilities(profileCode: String): Result<List<MachineCapability>> {
        return remoteDataSource.getUserMachineProfileCapabilities(profileCode)
    }

    /**
     * Unlike getUserMachineProfileCapabilities, this variant also needs owner and machine ids. All
     * three are forwarded in the declared order: profileCode, ownerId, machineId.
     */
    override suspend fun getUserMachineProfileCapabilitiesForVenus(
        profileCode: String,
        ownerId: String,
        machineId: String
    ): Result<List<MachineCapability>> {
        return remoteDataSource.getUserMachineProfileCapabilitiesForVenus(profileCode, ownerId, machineId)
    }

    override suspend fun getUserMachineProfileMappings(profileCode: String): Result<List<MachineMapping>> {
        return remoteDataSource.getUserMachineProfileMappings(profileCode)
    }

    override suspend fun getUserMachineStatus(
        ownerId: String,
        machineId: String
    ): Result<UserMachineStatusResponse> {
        return remoteDataSource.getUserMachineStatus(ownerId, machineId)
    }

    override suspend fun getUserMachines(ownerId: String): Result<List<UserMachineResponse>> {
        return remoteDataSource.getUserMachines(ownerId)
    }

    /**
     * This is the one local getter with a non-null return type, so there is no null case for
     * callers to handle.
     */
    override fun getVertuoUpCleaningCount(): Int {
        return persistentDataSource.getVertuoUpCleaningCount()
    }

    override suspend fun getWaterHardnessStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.getWaterHardnessStatus(ownerId, machineId, requestId)
    }

    /**
     * The local setters are synchronous and write straight through with no validation in this
     * class. For example, any serial string, option type or hardness Int is stored exactly as
     * given.
     */
    override fun setLocalMachineSerialNumber(serialNumber: String) {
        persistentDataSource.setMachineSerialNumber(serialNumber)
    }

    override fun setMachineCareOptionType(optionType: String) {
        persistentDataSource.setMachineCareOptionType(optionType)
    }

    override fun setMachineCareWaterHardnessLevel(hardness: Int) {
        persistentDataSource.setMachineCareWaterHardnessLevel(hardness)
    }

    /**
     * This method takes a flag, not a count, and forwards it as the named argument isReset. How
     * true and false change the stored count is defined by the persistent source.
     */
    override fun setVertuoUpCleaningCount(isReset: Boolean) {
        persistentDataSource.setVertuoUpCleaningCount(isReset = isReset)
    }

    /**
     * Only startCupCustomization and startWaterHardness take a request body. The other nine start
     * methods send only owner and machine ids.
     */
    override suspend fun startCupCustomization(
        ownerId: String,
        machineId: String,
        data: StartCupCustomizationRequest
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startCupCustomization(ownerId, machineId, data)
    }

    /**
     * Each start returns a RemoteFunctionResponse. Its later status and cancel calls need a
     * requestId, which the caller must supply, since nothing here stores or links the ids between
     * calls.
     */
    override suspend fun startDescaling(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startDescaling(ownerId, machineId)
    }

    override suspend fun startEmptying(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startEmptying(ownerId, machineId)
    }

    /**
     * The Fota start is forwarded like the other parameterless starts, with no check of machine
     * state beforehand.
     */
    override suspend fun startFota(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startFota(ownerId, machineId)
    }

    override suspend fun startGoToReady(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startGoToReady(ownerId, machineId)
    }

    override suspend fun startHardReset(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startHardReset(ownerId, machineId)
    }

    override suspend fun startKeepAlive(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startKeepAlive(ownerId, machineId)
    }

    override suspend fun startReadCapsule(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startReadCapsule(ownerId, machineId)
    }

    override suspend fun startRinsing(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startRinsing(ownerId, machineId)
    }

    override suspend fun startSoftReset(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startSoftReset(ownerId, machineId)
    }

    /**
     * The StartWaterHardnessRequest body is passed through unchanged. It is separate from the
     * locally stored hardness level, which this class never sends along on its own.
     */
    override suspend fun startWaterHardness(
        ownerId: String,
        machineId: String,
        data: StartWaterHardnessRequest
    ): Result<RemoteFunctionResponse> {
        return remoteDataSource.startWaterHardness(ownerId, machineId, data)
    }

    /**
     * Update reuses CreateUserMachineRequest as its body and returns UserMachineResponse, just
     * like create. The only difference is that it targets an existing machineId instead of sending
     * the customerRegistration flag.
     */
    override suspend fun updateUserMachine(
        ownerId: String,
        machineId: String,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse> {
        return remoteDataSource.updateUserMachine(ownerId, machineId, data)
    }
}

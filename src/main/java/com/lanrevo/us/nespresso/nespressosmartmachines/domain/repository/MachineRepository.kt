/*
 * Declares the contract for machine data: synchronous getters and setters for values held on the
 * device, and suspend calls that wrap each outcome in Kotlin's Result, so callers check success or
 * failure on the returned value. Most remote calls are addressed by an ownerId plus a machineId.
 * Each remote machine function comes as a set of three calls: start, status and cancel. Only the
 * status and cancel calls also take a requestId.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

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

interface MachineRepository {
    /**
     * The getter's type allows null while the setter accepts only a non-null String, so callers
     * must handle a missing value but cannot write null back through this pair.
     */
    fun getMachineCareOptionType(): String?
    fun setMachineCareOptionType(optionType: String)
    /**
     * Same shape as the care option type: the read is nullable and the write is non-null.
     */
    fun getLocalMachineSerialNumber(): String?
    fun setLocalMachineSerialNumber(serialNumber: String)

    /**
     * Hardness is a plain Int here and the interface sets no range, so any bounds belong to the
     * implementation.
     */
    fun setMachineCareWaterHardnessLevel(hardness: Int)
    fun getMachineCareWaterHardnessLevel(): Int?

    fun getVertuoUpCleaningCount(): Int
    /**
     * Takes no count to store: the only input is isReset, which defaults to false, so a plain call
     * and a reset call differ by that flag alone. The getter above is non-null Int, unlike the
     * other local getters.
     */
    fun setVertuoUpCleaningCount(isReset: Boolean = false)
    /**
     * Takes a list of serial strings in one call and returns a String-keyed map, so callers look
     * results up by key rather than by list position. The type also permits an empty list.
     */
    suspend fun getLastValidConfiguration(
        machinesSerial: List<String>
    ): Result<Map<String, MachineWithOriginResponse>>

    /**
     * Profile lookups are keyed only by profileCode, and the profile, its capabilities and its
     * mappings are separate calls, each with its own Result.
     */
    suspend fun getUserMachineProfile(profileCode: String): Result<UserMachineProfileResponse>
    suspend fun getUserMachineProfileCapabilities(profileCode: String): Result<List<MachineCapability>>
    suspend fun getUserMachineProfileMappings(profileCode: String): Result<List<MachineMapping>>
    suspend fun getUserMachines(ownerId: String): Result<List<UserMachineResponse>>
    /**
     * customerRegistration defaults to false and comes before data, so a caller that skips it must
     * pass data by name.
     */
    suspend fun createUserMachine(
        ownerId: String,
        customerRegistration: Boolean = false,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse>
    suspend fun getUserMachineInfo(ownerId: String, machineId: String): Result<UserMachineInfoResponse>
    /**
     * Reuses CreateUserMachineRequest as the update body, so create and update send the same
     * request type.
     */
    suspend fun updateUserMachine(
        ownerId: String,
        machineId: String,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse>
    /**
     * Returns Result<Empty> rather than Result<Unit> like the cancel calls, so success carries an
     * Empty object.
     */
    suspend fun deleteUserMachine(ownerId: String, machineId: String): Result<Empty>
    suspend fun getUserMachineStatus(ownerId: String, machineId: String): Result<UserMachineStatusResponse>
    /**
     * The start call takes no requestId, while the matching status and cancel calls below need
     * one.
     */
    suspend fun startDescaling(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getDescalingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    /**
     * Cancel calls return Result<Unit>, so success carries no data.
     */
    suspend fun cancelDescaling(ownerId: String, machineId: String, requestId: String): Result<Unit>
    suspend fun startRinsing(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getRinsingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelRinsing(ownerId: String, machineId: String, requestId: String): Result<Unit>

    /**
     * Unlike getUserMachineProfileCapabilities, which needs only profileCode, this variant also
     * takes ownerId and machineId, and it returns the same List<MachineCapability>.
     */
    suspend fun getUserMachineProfileCapabilitiesForVenus(
        profileCode: String,
        ownerId: String,
        machineId: String
    ): Result<List<MachineCapability>>

    suspend fun startHardReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getHardResetStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelHardReset(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun startSoftReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getSoftResetStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelSoftReset(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun startEmptying(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getEmptyingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelEmptying(ownerId: String, machineId: String, requestId: String): Result<Unit>

    /**
     * Cup customization and water hardness are the only start calls that take a request body.
     */
    suspend fun startCupCustomization(ownerId: String, machineId: String, data: StartCupCustomizationRequest): Result<RemoteFunctionResponse>
    suspend fun getCupCustomizationStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelCupCustomization(ownerId: String, machineId: String, requestId: String): Result<Unit>

    /**
     * This remote call takes a StartWaterHardnessRequest addressed by owner and machine IDs, and
     * it is separate from the locally held Int hardness level above.
     */
    suspend fun startWaterHardness(ownerId: String, machineId: String, data: StartWaterHardnessRequest): Result<RemoteFunctionResponse>
    suspend fun getWaterHardnessStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelWaterHardness(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun startReadCapsule(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getReadCapsuleStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelReadCapsule(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun startFota(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getFotaStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelFota(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun startGoToReady(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getGoToReadyStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelGoToReady(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun startKeepAlive(ownerId: String, machineId: String): Result<RemoteFunctionResponse>
    suspend fun getKeepAliveStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse>
    suspend fun cancelKeepAlive(ownerId: String, machineId: String, requestId: String): Result<Unit>

    /**
     * Presence is a single suspend read, with no start, status or cancel steps.
     */
    suspend fun getUserMachinePresence(ownerId: String, machineId: String): Result<UserMachinePresenceResponse>
}

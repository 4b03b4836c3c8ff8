/*
 * Declares the suspend contract for remote access to a user's machines: listing them, reading
 * info, status, presence and profile data, creating, updating and deleting them, and driving
 * eleven machine functions. Every call reports its outcome as a Kotlin Result, so callers unwrap
 * it with getOrNull, fold or similar. Each function group has the same shape: a start call
 * returning RemoteFunctionResponse, a status call and a cancel call. The status and cancel calls
 * add a requestId that the start call does not take.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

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

interface RemoteMachineDataSource {

    /**
     * Returns all machines for one owner; a successful empty list is distinct from a failed
     * Result.
     */
    suspend fun getUserMachines(ownerId: String): Result<List<UserMachineResponse>>

    suspend fun getUserMachineInfo(ownerId: String, machineId: String): Result<UserMachineInfoResponse>

    /**
     * Takes the same owner and machine key as getUserMachineInfo but yields a separate status
     * type, so info and status take two calls.
     */
    suspend fun getUserMachineStatus(ownerId: String, machineId: String): Result<UserMachineStatusResponse>

    /**
     * Profile lookups are keyed on profileCode alone, without owner or machine, unlike the
     * per-machine calls around them.
     */
    suspend fun getUserMachineProfile(profileCode: String): Result<UserMachineProfileResponse>

    suspend fun getUserMachineProfileCapabilities(
        profileCode: String
    ): Result<List<MachineCapability>>

    /**
     * Variant of the capability lookup that needs ownerId and machineId besides the profile code.
     * Both variants return List<MachineCapability>, so callers get the same type from either.
     */
    suspend fun getUserMachineProfileCapabilitiesForVenus(
        profileCode: String,
        ownerId: String,
        machineId: String
    ): Result<List<MachineCapability>>

    suspend fun getUserMachineProfileMappings(
        profileCode: String
    ): Result<List<MachineMapping>>

    /**
     * customerRegistration defaults to false and comes before data, which has no default. A caller
     * that omits the flag must therefore pass data by name, as in createUserMachine(ownerId, data
     * = request). Kotlin applies this interface default in every implementation, since an override
     * may not declare its own default.
     */
    suspend fun createUserMachine(
        ownerId: String,
        customerRegistration: Boolean = false,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse>

    /**
     * Batches several serials into one call and answers with a String-keyed map rather than a
     * list. An absent key reads as null from the map rather than failing the whole Result.
     */
    suspend fun getLastValidConfiguration(
        machinesSerial: List<String>
    ): Result<Map<String, MachineWithOriginResponse>>

    suspend fun getUserMachinePresence(
        ownerId: String,
        machineId: String
    ): Result<UserMachinePresenceResponse>

    /**
     * Reuses CreateUserMachineRequest as the update body, so create and update send the same type;
     * machineId selects the machine.
     */
    suspend fun updateUserMachine(
        ownerId: String,
        machineId: String,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse>

    /**
     * Success carries Empty rather than Unit, unlike the cancel calls below, which return
     * Result<Unit>.
     */
    suspend fun deleteUserMachine(
        ownerId: String,
        machineId: String
    ): Result<Empty>

    /**
     * First start/status/cancel group: the start call takes only owner and machine, while its
     * status and cancel calls also take a requestId. The ten groups below repeat this shape.
     */
    suspend fun startGoToReady(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getGoToReadyStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    /**
     * Success carries no payload here, so only a failure holds information.
     */
    suspend fun cancelGoToReady(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    /**
     * One of only two start calls with a request body; the other is startWaterHardness.
     */
    suspend fun startCupCustomization(
        ownerId: String,
        machineId: String,
        data: StartCupCustomizationRequest
    ): Result<RemoteFunctionResponse>

    suspend fun getCupCustomizationStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelCupCustomization(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun startRinsing(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getRinsingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelRinsing(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun startHardReset(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getHardResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelHardReset(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun startSoftReset(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getSoftResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelSoftReset(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun startEmptying(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getEmptyingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelEmptying(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    /**
     * Like startCupCustomization, this start call carries a body, here StartWaterHardnessRequest.
     */
    suspend fun startWaterHardness(
        ownerId: String,
        machineId: String,
        data: StartWaterHardnessRequest
    ): Result<RemoteFunctionResponse>

    suspend fun getWaterHardnessStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelWaterHardness(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun startReadCapsule(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getReadCapsuleStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelReadCapsule(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun startDescaling(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getDescalingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelDescaling(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun startKeepAlive(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getKeepAliveStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelKeepAlive(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    /**
     * Last group, with the same shape as startGoToReady: no body on start, and a requestId on
     * status and cancel.
     */
    suspend fun startFota(
        ownerId: String,
        machineId: String
    ): Result<RemoteFunctionResponse>

    suspend fun getFotaStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun cancelFota(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>
}

/*
 * Declares suspending calls that manage a user's machines and run remote functions on them. Most
 * remote functions come as a start, cancel and status trio. Start takes ownerId and machineId and
 * returns a RemoteFunctionResponse. Cancel and status also take a requestId. Cancel returns
 * Result<Unit>, and status returns the same RemoteFunctionResponse type as start. Most profile
 * calls need only a profileCode. Every call wraps its outcome in a Result.
 */
package com.lanrevo.nespresso.service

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

interface EcapiServiceMachines {
    /**
     * Cup customization is one of only two start calls that send a request body. The others pass
     * just ownerId and machineId.
     */
    suspend fun startCupCustomization(
        ownerId: String,
        machineId: String,
        data: StartCupCustomizationRequest
    ): Result<RemoteFunctionResponse>

    /**
     * Cancel calls add a requestId and return Result<Unit>, so success carries no data and only
     * success or failure can be checked.
     */
    suspend fun cancelCupCustomization(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    /**
     * Status calls reuse start's RemoteFunctionResponse type, so the same parsing serves both the
     * start reply and each later status check.
     */
    suspend fun getCupCustomizationStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    /**
     * One call covers a list of serials. The answer is a map keyed by String rather than a list in
     * input order.
     */
    suspend fun getLastValidConfiguration(machinesSerial: List<String>): Result<Map<String, MachineWithOriginResponse>>

    suspend fun getUserMachineProfile(profileCode: String): Result<UserMachineProfileResponse>

    suspend fun getUserMachineProfileCapabilities(profileCode: String): Result<List<MachineCapability>>

    /**
     * Returns the same type as getUserMachineProfileCapabilities, but this variant also needs
     * ownerId and machineId, so a profileCode alone is not enough.
     */
    suspend fun getUserMachineProfileCapabilitiesForVenus(
        profileCode: String,
        ownerId: String,
        machineId: String
    ): Result<List<MachineCapability>>

    suspend fun getUserMachineProfileMappings(profileCode: String): Result<List<MachineMapping>>

    suspend fun startDescaling(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelDescaling(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getDescalingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun startEmptying(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelEmptying(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getEmptyingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun startRinsing(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelRinsing(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getRinsingStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    /**
     * Lists the machines of one owner, so it takes no machineId.
     */
    suspend fun getUserMachines(ownerId: String): Result<List<UserMachineResponse>>

    /**
     * The Fota cancel, start and status calls are declared apart but follow the same trio shape as
     * the others.
     */
    suspend fun cancelFota(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun startFota(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    /**
     * customerRegistration defaults to false, and overrides inherit that default because Kotlin
     * forbids restating it. Since data follows the defaulted flag, a caller who skips the flag
     * must pass data by name, e.g. createUserMachine(id, data = request).
     */
    suspend fun createUserMachine(
        ownerId: String,
        customerRegistration: Boolean = false,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse>

    /**
     * Delete returns Result<Empty>, not the Result<Unit> used by the cancel calls, so callers get
     * an Empty value on success.
     */
    suspend fun deleteUserMachine(ownerId: String, machineId: String): Result<Empty>

    suspend fun getUserMachineInfo(ownerId: String, machineId: String): Result<UserMachineInfoResponse>

    suspend fun getUserMachinePresence(
        ownerId: String,
        machineId: String
    ): Result<UserMachinePresenceResponse>

    suspend fun getUserMachineStatus(ownerId: String, machineId: String): Result<UserMachineStatusResponse>

    suspend fun getFotaStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    /**
     * Update reuses CreateUserMachineRequest, so create and update send the same body shape.
     * Update adds machineId and has no registration flag.
     */
    suspend fun updateUserMachine(
        ownerId: String,
        machineId: String,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse>

    suspend fun startGoToReady(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelGoToReady(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getGoToReadyStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun startSoftReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelSoftReset(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getSoftResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun startHardReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelHardReset(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getHardResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun startKeepAlive(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelKeepAlive(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getKeepAliveStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    suspend fun startReadCapsule(ownerId: String, machineId: String): Result<RemoteFunctionResponse>

    suspend fun cancelReadCapsule(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<Unit>

    suspend fun getReadCapsuleStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>

    /**
     * This is the second start call with a body, typed StartWaterHardnessRequest.
     */
    suspend fun startWaterHardness(
        ownerId: String,
        machineId: String,
        data: StartWaterHardnessRequest
    ): Result<RemoteFunctionResponse>

    suspend fun cancelWaterHardness(ownerId: String, machineId: String, requestId: String): Result<Unit>

    suspend fun getWaterHardnessStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse>
}

/*
 * Forwards every machine operation of RemoteMachineDataSource to the injected EcapiService, with
 * one override per service call and identical arguments. Each returns the service's Result as is,
 * without mapping, catching or retrying. The methods form two groups: account-level calls that
 * create, update, list, describe, check and delete a user's machines or read profile data, and
 * remote functions that come in trios of start, get status and cancel. No state is kept between
 * calls, so the class imposes no call order of its own; any sequencing between a start and its
 * status or cancel call is up to the caller and the service.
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
import com.lanrevo.nespresso.service.EcapiService
import javax.inject.Inject

/**
 * Built through javax.inject with the service as its only dependency, and it holds nothing else.
 * No override catches anything, so an exception the service throws, rather than returns inside a
 * Result, propagates to the caller unchanged.
 */
class RemoteMachineDataSourceImpl @Inject constructor(
    private val service: EcapiService
): RemoteMachineDataSource {

    /**
     * customerRegistration, ownerId and data are handed to the service as received; this layer
     * performs no validation before sending.
     */
    override suspend fun createUserMachine(
        ownerId: String,
        customerRegistration: Boolean,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse> =
        service.createUserMachine(ownerId, customerRegistration, data)

    /**
     * Update reuses CreateUserMachineRequest as its payload, so creation and update send the same
     * request type; update differs only in targeting an existing machineId instead of taking the
     * registration flag.
     */
    override suspend fun updateUserMachine(
        ownerId: String,
        machineId: String,
        data: CreateUserMachineRequest
    ): Result<UserMachineResponse> =
        service.updateUserMachine(ownerId, machineId, data)

    /**
     * An empty list inside a successful Result passes through unchanged, so callers must tell "no
     * machines" apart from a failed Result themselves.
     */
    override suspend fun getUserMachines(ownerId: String): Result<List<UserMachineResponse>> =
        service.getUserMachines(ownerId)

    override suspend fun getUserMachineInfo(ownerId: String, machineId: String): Result<UserMachineInfoResponse> =
        service.getUserMachineInfo(ownerId, machineId)

    /**
     * This profile lookup and the capability and mapping lookups below are keyed only by
     * profileCode, with no ownerId, unlike the per-machine calls.
     */
    override suspend fun getUserMachineProfile(profileCode: String): Result<UserMachineProfileResponse> =
        service.getUserMachineProfile(profileCode)

    /**
     * The serial list is forwarded whole in one call, and duplicates reach the service exactly as
     * given. The result is a map keyed by String, and serials missing from it are not reported
     * separately at this layer.
     */
    override suspend fun getLastValidConfiguration(
        machinesSerial: List<String>
    ): Result<Map<String, MachineWithOriginResponse>> =
        service.getLastValidConfiguration(machinesSerial)

    override suspend fun getUserMachineProfileCapabilities(profileCode: String): Result<List<MachineCapability>> =
        service.getUserMachineProfileCapabilities(profileCode)

    /**
     * Returns the same type as getUserMachineProfileCapabilities but is additionally scoped by
     * ownerId and machineId along with the profileCode.
     */
    override suspend fun getUserMachineProfileCapabilitiesForVenus(
        profileCode: String,
        ownerId: String,
        machineId: String
    ): Result<List<MachineCapability>> =
        service.getUserMachineProfileCapabilitiesForVenus(profileCode, ownerId, machineId)

    override suspend fun getUserMachineProfileMappings(profileCode: String): Result<List<MachineMapping>> =
        service.getUserMachineProfileMappings(profileCode)

    /**
     * Status and presence (below) are separate requests with the same owner and machine ids;
     * nothing here combines or caches their answers.
     */
    override suspend fun getUserMachineStatus(ownerId: String, machineId: String): Result<UserMachineStatusResponse> =
        service.getUserMachineStatus(ownerId, machineId)

    /**
     * A successful delete carries Empty rather than a body, so whether the Result succeeded is the
     * only signal.
     */
    override suspend fun deleteUserMachine(ownerId: String, machineId: String): Result<Empty> =
        service.deleteUserMachine(ownerId, machineId)

    override suspend fun getUserMachinePresence(
        ownerId: String,
        machineId: String
    ): Result<UserMachinePresenceResponse> =
        service.getUserMachinePresence(ownerId, machineId)

    /**
     * This is the first remote-function trio. The start call takes owner and machine ids and
     * returns a RemoteFunctionResponse, while the matching status and cancel calls also take a
     * requestId.
     */
    override suspend fun startHardReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startHardReset(ownerId, machineId)

    override suspend fun getHardResetStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getHardResetStatus(ownerId, machineId, requestId)

    /**
     * Cancel calls yield Result<Unit>, whereas start and status calls return
     * RemoteFunctionResponse.
     */
    override suspend fun cancelHardReset(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelHardReset(ownerId, machineId, requestId)

    override suspend fun startSoftReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startSoftReset(ownerId, machineId)

    override suspend fun getSoftResetStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getSoftResetStatus(ownerId, machineId, requestId)

    override suspend fun cancelSoftReset(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelSoftReset(ownerId, machineId, requestId)

    override suspend fun startGoToReady(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startGoToReady(ownerId, machineId)

    override suspend fun getGoToReadyStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getGoToReadyStatus(ownerId, machineId, requestId)

    override suspend fun cancelGoToReady(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelGoToReady(ownerId, machineId, requestId)

    override suspend fun startReadCapsule(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startReadCapsule(ownerId, machineId)

    override suspend fun getReadCapsuleStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getReadCapsuleStatus(ownerId, machineId, requestId)

    override suspend fun cancelReadCapsule(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelReadCapsule(ownerId, machineId, requestId)

    /**
     * Keep-alive has the same start, status and cancel shape as the reset, go-to-ready and capsule
     * trios above.
     */
    override suspend fun startKeepAlive(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startKeepAlive(ownerId, machineId)

    override suspend fun getKeepAliveStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getKeepAliveStatus(ownerId, machineId, requestId)

    override suspend fun cancelKeepAlive(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelKeepAlive(ownerId, machineId, requestId)

    /**
     * The requestId given to getFotaStatus and cancelFota is not checked here against any earlier
     * start call; it goes straight to the service.
     */
    override suspend fun startFota(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startFota(ownerId, machineId)

    override suspend fun getFotaStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getFotaStatus(ownerId, machineId, requestId)

    override suspend fun cancelFota(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelFota(ownerId, machineId, requestId)

    override suspend fun startDescaling(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startDescaling(ownerId, machineId)

    override suspend fun getDescalingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getDescalingStatus(ownerId, machineId, requestId)

    override suspend fun cancelDescaling(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelDescaling(ownerId, machineId, requestId)

    override suspend fun startEmptying(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startEmptying(ownerId, machineId)

    override suspend fun getEmptyingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getEmptyingStatus(ownerId, machineId, requestId)

    override suspend fun cancelEmptying(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelEmptying(ownerId, machineId, requestId)

    override suspend fun startRinsing(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        service.startRinsing(ownerId, machineId)

    override suspend fun getRinsingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        service.getRinsingStatus(ownerId, machineId, requestId)

    override suspend fun cancelRinsing(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelRinsing(ownerId, machineId, requestId)

    /**
     * Water hardness and cup customization are the only start calls with a request body; every
     * other start sends just owner and machine ids.
     */
    override suspend fun startWaterHardness(
        ownerId: String,
        machineId: String,
        data: StartWaterHardnessRequest
    ): Result<RemoteFunctionResponse> =
        service.startWaterHardness(ownerId, machineId, data)

    override suspend fun getWaterHardnessStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> =
        service.getWaterHardnessStatus(ownerId, machineId, requestId)

    override suspend fun cancelWaterHardness(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelWaterHardness(ownerId, machineId, requestId)

    /**
     * The StartCupCustomizationRequest passes through untouched, so any checks on its contents
     * happen beyond this class.
     */
    override suspend fun startCupCustomization(
        ownerId: String,
        machineId: String,
        data: StartCupCustomizationRequest
    ): Result<RemoteFunctionResponse> =
        service.startCupCustomization(ownerId, machineId, data)

    override suspend fun getCupCustomizationStatus(
        ownerId: String,
        machineId: String,
        requestId: String
    ): Result<RemoteFunctionResponse> =
        service.getCupCustomizationStatus(ownerId, machineId, requestId)

    /**
     * This is the last trio; like every cancel here, it forwards requestId unchanged and returns
     * the service's Result<Unit> directly.
     */
    override suspend fun cancelCupCustomization(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        service.cancelCupCustomization(ownerId, machineId, requestId)
}

/*
 * Turns each machine operation into an endpoint description and one call on the Retrofit machines
 * interface, and call() wraps the outcome through toValueOrError. Every public method builds its
 * endpoint from the current country and channel plus its own arguments. The lambda it passes
 * receives that endpoint's path, headers, query and body and chooses which of them the Retrofit
 * method takes. All remote functions share three Retrofit calls and differ only in the
 * RemoteFunction value and any request data put into the endpoint.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiMachinesEndpoints
import com.lanrevo.nespresso.endpoint.EcapiMachinesEndpoints.CancelRemoteFunction
import com.lanrevo.nespresso.endpoint.EcapiMachinesEndpoints.GetRemoteFunctionStatus
import com.lanrevo.nespresso.endpoint.EcapiMachinesEndpoints.RemoteFunction
import com.lanrevo.nespresso.endpoint.EcapiMachinesEndpoints.StartRemoteFunction
import com.lanrevo.nespresso.mapping.toValueOrError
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
import com.lanrevo.nespresso.service.EcapiServiceMachines
import com.lanrevo.nespresso.service.RetrofitEcapiServiceMachines
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory
import okhttp3.RequestBody
import retrofit2.Response

/**
 * The user's machines, their profiles and the remote functions of a connected machine. Country
 * and channel are read from the factory's configuration on each call; every outcome, a thrown
 * exception included, comes back as a Result.
 */
internal class EcapiServiceMachinesImpl(private val serviceFactory: EcapiServiceFactory) : EcapiServiceMachines {

    /**
     * Created on first access and reused afterwards; Kotlin's default lazy is synchronized, so two
     * calls racing on first use still create only one service, fixed for the life of this object.
     */
    val service: Lazy<RetrofitEcapiServiceMachines> = lazy {
        // build() makes a new Retrofit instance from the builder, and create() returns a proxy
        // that implements every method of the interface.
        serviceFactory.retrofitBuilder.build().create(RetrofitEcapiServiceMachines::class.java)
    }

    /**
     * A getter rather than a stored value, so each call reads the configuration afresh; if the
     * configured country changes between two calls, the second request is built with the new one.
     */
    private val country: String
        get() = serviceFactory.config.country

    /**
     * Read on each access, just like country; its type is whatever the configuration declares for
     * channel.
     */
    private val channel
        get() = serviceFactory.config.channel

    /**
     * The endpoint's path(), headers(), query() and body() are evaluated in that order inside the
     * block handed to toValueOrError, so a failure while building any of them takes the same route
     * as a failed request. body() is evaluated even for calls whose lambda ignores it, so an
     * endpoint whose body() fails turns even a read into a failed Result.
     */
    private suspend inline fun <reified T> call(
        endpoint: EcapiMachinesEndpoints,
        request: (path: String, headers: Map<String, String>, query: Map<String, String>, body: RequestBody) -> Response<T>,
    ): Result<T> = toValueOrError { request(endpoint.path(), endpoint.headers(), endpoint.query(), endpoint.body()) }

    /**
     * Reads every machine of one owner with a single GET; the list type of the Response becomes
     * the value type of the Result.
     */
    override suspend fun getUserMachines(ownerId: String): Result<List<UserMachineResponse>> =
        call(EcapiMachinesEndpoints.GetUserMachines(country, channel, ownerId)) { path, headers, query, _ ->
            service.value.getUserMachines(path, headers, query)
        }

    /**
     * customerRegistration and data go only into the endpoint, so how the flag shapes the request
     * and what the body holds are decided there; the lambda uses all four parts.
     */
    override suspend fun createUserMachine(
        ownerId: String,
        customerRegistration: Boolean,
        data: CreateUserMachineRequest,
    ): Result<UserMachineResponse> =
        call(EcapiMachinesEndpoints.CreateUserMachine(country, channel, ownerId, customerRegistration, data)) { path, headers, query, body ->
            service.value.createUserMachine(path, headers, query, body)
        }

    /**
     * An update reuses the creation request type, is addressed by machineId, and goes out as a
     * PATCH with both query and body.
     */
    override suspend fun updateUserMachine(ownerId: String, machineId: String, data: CreateUserMachineRequest): Result<UserMachineResponse> =
        call(EcapiMachinesEndpoints.UpdateUserMachine(country, channel, ownerId, machineId, data)) { path, headers, query, body ->
            service.value.updateUserMachine(path, headers, query, body)
        }

    /**
     * The endpoint's query and body are built but not sent, because the Retrofit DELETE takes only
     * path and headers; unlike the remote-function cancels, this one keeps the Empty value in the
     * Result.
     */
    override suspend fun deleteUserMachine(ownerId: String, machineId: String): Result<Empty> =
        call(EcapiMachinesEndpoints.DeleteUserMachine(country, channel, ownerId, machineId)) { path, headers, _, _ ->
            service.value.deleteUserMachine(path, headers)
        }

    /**
     * Info, presence and status are three separate GETs, each addressed by owner and machine and
     * each with its own response type.
     */
    override suspend fun getUserMachineInfo(ownerId: String, machineId: String): Result<UserMachineInfoResponse> =
        call(EcapiMachinesEndpoints.GetUserMachineInfo(country, channel, ownerId, machineId)) { path, headers, query, _ ->
            service.value.getUserMachineInfo(path, headers, query)
        }

    /**
     * Presence is fetched on its own request, and nothing here combines it with info or status.
     */
    override suspend fun getUserMachinePresence(ownerId: String, machineId: String): Result<UserMachinePresenceResponse> =
        call(EcapiMachinesEndpoints.GetUserMachinePresence(country, channel, ownerId, machineId)) { path, headers, query, _ ->
            service.value.getUserMachinePresence(path, headers, query)
        }

    override suspend fun getUserMachineStatus(ownerId: String, machineId: String): Result<UserMachineStatusResponse> =
        call(EcapiMachinesEndpoints.GetUserMachineStatus(country, channel, ownerId, machineId)) { path, headers, query, _ ->
            service.value.getUserMachineStatus(path, headers, query)
        }

    /**
     * Profile calls are keyed by profileCode alone, with no owner or machine in the endpoint.
     */
    override suspend fun getUserMachineProfile(profileCode: String): Result<UserMachineProfileResponse> =
        call(EcapiMachinesEndpoints.GetUserMachineProfile(country, channel, profileCode)) { path, headers, query, _ ->
            service.value.getUserMachineProfile(path, headers, query)
        }

    /**
     * Capabilities come back as a bare list rather than a wrapper object.
     */
    override suspend fun getUserMachineProfileCapabilities(profileCode: String): Result<List<MachineCapability>> =
        call(EcapiMachinesEndpoints.GetUserMachineProfileCapabilities(country, channel, profileCode)) { path, headers, query, _ ->
            service.value.getUserMachineProfileCapabilities(path, headers, query)
        }

    /**
     * Shares the Retrofit method of getUserMachineProfileCapabilities; only the endpoint differs,
     * built here with owner and machine as well, so its path or query is all that sets the two
     * requests apart.
     */
    override suspend fun getUserMachineProfileCapabilitiesForVenus(
        profileCode: String,
        ownerId: String,
        machineId: String,
    ): Result<List<MachineCapability>> =
        call(EcapiMachinesEndpoints.GetUserMachineProfileCapabilitiesForVenus(country, channel, profileCode, ownerId, machineId)) { path, headers, query, _ ->
            service.value.getUserMachineProfileCapabilities(path, headers, query)
        }

    /**
     * Mappings for a profile code arrive as a bare list of MachineMapping.
     */
    override suspend fun getUserMachineProfileMappings(profileCode: String): Result<List<MachineMapping>> =
        call(EcapiMachinesEndpoints.GetUserMachineProfileMappings(country, channel, profileCode)) { path, headers, query, _ ->
            service.value.getUserMachineProfileMappings(path, headers, query)
        }

    /**
     * The whole serial list goes into one endpoint, so a single request covers every serial; the
     * answer is decoded as a map with string keys.
     */
    override suspend fun getLastValidConfiguration(machinesSerial: List<String>): Result<Map<String, MachineWithOriginResponse>> =
        call(EcapiMachinesEndpoints.GetLastValidConfiguration(country, channel, machinesSerial)) { path, headers, query, _ ->
            service.value.getLastValidConfiguration(path, headers, query)
        }

    /**
     * Cup customization is one of the two functions started with caller data: the request object
     * is given to the endpoint, and that endpoint's body() is what the POST sends.
     */
    override suspend fun startCupCustomization(ownerId: String, machineId: String, data: StartCupCustomizationRequest): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.CUP_CUSTOMIZATION, data)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    /**
     * Status is addressed by requestId as well as owner and machine; the function kind sits in the
     * endpoint, while the Retrofit GET is the one every function uses.
     */
    override suspend fun getCupCustomizationStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.CUP_CUSTOMIZATION, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    /**
     * map { } turns a success into Result<Unit> and leaves a failure as it is, so
     * Result.success(Empty()) becomes Result.success(Unit) and callers never see the Empty value.
     */
    override suspend fun cancelCupCustomization(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.CUP_CUSTOMIZATION, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Descaling starts without request data, so only the owner, the machine and the function kind
     * reach the endpoint.
     */
    override suspend fun startDescaling(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.DESCALING)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    /**
     * Differs from the other status calls only in RemoteFunction.DESCALING.
     */
    override suspend fun getDescalingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.DESCALING, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    /**
     * As with every cancel, the endpoint's query and body are built but not sent, and the Empty
     * success is reduced to Unit.
     */
    override suspend fun cancelDescaling(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.DESCALING, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Emptying starts without request data, like descaling.
     */
    override suspend fun startEmptying(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.EMPTYING)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    /**
     * The Result holds whatever toValueOrError makes of the status Response.
     */
    override suspend fun getEmptyingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.EMPTYING, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    override suspend fun cancelEmptying(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.EMPTYING, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Rinsing starts through the same POST as every other function; with no caller data, the body
     * comes from the endpoint alone.
     */
    override suspend fun startRinsing(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.RINSING)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    override suspend fun getRinsingStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.RINSING, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    /**
     * Uses the same DELETE as every cancel, and RemoteFunction.RINSING in the endpoint is the only
     * difference.
     */
    override suspend fun cancelRinsing(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.RINSING, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * FOTA starts with no request data; its kind reaches the endpoint as RemoteFunction.FOTA.
     */
    override suspend fun startFota(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.FOTA)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    override suspend fun getFotaStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.FOTA, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    /**
     * A failure of this cancel stays a failure after map, and only the success value is replaced
     * by Unit.
     */
    override suspend fun cancelFota(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.FOTA, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Go-to-ready starts with the owner, the machine and the kind only.
     */
    override suspend fun startGoToReady(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.GO_TO_READY)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    override suspend fun getGoToReadyStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.GO_TO_READY, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    override suspend fun cancelGoToReady(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.GO_TO_READY, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Soft and hard reset are two separate kinds, each with its own start, status and cancel.
     */
    override suspend fun startSoftReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.SOFT_RESET)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    /**
     * The soft-reset status is addressed by requestId, owner and machine.
     */
    override suspend fun getSoftResetStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.SOFT_RESET, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    override suspend fun cancelSoftReset(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.SOFT_RESET, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Hard reset starts without request data, like soft reset.
     */
    override suspend fun startHardReset(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.HARD_RESET)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    override suspend fun getHardResetStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.HARD_RESET, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    override suspend fun cancelHardReset(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.HARD_RESET, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Keep-alive starts like the others, with no data; each call of this method sends one new
     * POST, and this class never repeats it.
     */
    override suspend fun startKeepAlive(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.KEEP_ALIVE)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    override suspend fun getKeepAliveStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.KEEP_ALIVE, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    override suspend fun cancelKeepAlive(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.KEEP_ALIVE, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Read-capsule starts with no request data.
     */
    override suspend fun startReadCapsule(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.READ_CAPSULE)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    override suspend fun getReadCapsuleStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.READ_CAPSULE, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    override suspend fun cancelReadCapsule(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.READ_CAPSULE, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }

    /**
     * Water hardness is the second function that sends caller data: the StartWaterHardnessRequest
     * is handed to the endpoint, which supplies the posted body.
     */
    override suspend fun startWaterHardness(ownerId: String, machineId: String, data: StartWaterHardnessRequest): Result<RemoteFunctionResponse> =
        call(StartRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.WATER_HARDNESS, data)) { path, headers, query, body ->
            service.value.startRemoteFunction(path, headers, query, body)
        }

    /**
     * Status for water hardness goes through the shared GET together with its requestId.
     */
    override suspend fun getWaterHardnessStatus(ownerId: String, machineId: String, requestId: String): Result<RemoteFunctionResponse> =
        call(GetRemoteFunctionStatus(country, channel, ownerId, machineId, RemoteFunction.WATER_HARDNESS, requestId)) { path, headers, query, _ ->
            service.value.getRemoteFunctionStatus(path, headers, query)
        }

    /**
     * Follows the same pattern as every cancel: a DELETE with path and headers only, with the
     * success mapped to Unit.
     */
    override suspend fun cancelWaterHardness(ownerId: String, machineId: String, requestId: String): Result<Unit> =
        call(CancelRemoteFunction(country, channel, ownerId, machineId, RemoteFunction.WATER_HARDNESS, requestId)) { path, headers, _, _ ->
            service.value.cancelRemoteFunction(path, headers)
        }.map { }
}

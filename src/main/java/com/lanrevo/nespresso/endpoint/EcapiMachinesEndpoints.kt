/*
 * Describes the machine requests of a market and channel: a user's machines and their info,
 * presence and status, machine profiles, the last valid configurations for serial numbers, and
 * remote functions. Each case holds its path parameters, and path(), method(), query() and body()
 * map it to a request. Any case not listed in method() is sent as GET.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.model.machine.CreateUserMachineRequest
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.emptyRequestBody
import com.lanrevo.nespresso.util.toRequestBody
import okhttp3.RequestBody

/**
 * The shared prefix of every path below.
 */
private const val API_ROOT = "ecapi/machines/v1"

/**
 * The machines of a user, their profiles and the remote functions run on a connected machine.
 * A remote function is started with a POST, which answers with a request id; its status is read
 * (GET) and it is cancelled (DELETE) under that id.
 */
internal sealed class EcapiMachinesEndpoints : Endpoint {

    /**
     * value is the path segment that names the function after functions/.
     */
    enum class RemoteFunction(val value: String) {
        CUP_CUSTOMIZATION("cup-customization"),
        DESCALING("descaling"),
        EMPTYING("emptying"),
        RINSING("rinsing"),
        FOTA("fota"),
        GO_TO_READY("go-to-ready"),
        SOFT_RESET("soft-reset"),
        HARD_RESET("hard-reset"),
        KEEP_ALIVE("keep-alive"),
        READ_CAPSULE("read-capsule"),
        WATER_HARDNESS("water-hardness"),
    }

    /**
     * Listing and creating machines share one path and differ only by method.
     */
    data class GetUserMachines(val country: String, val channel: EcapiChannel, val ownerId: String) : EcapiMachinesEndpoints()
    /**
     * customerRegistration goes in the query as true or false; data becomes the JSON body.
     */
    data class CreateUserMachine(val country: String, val channel: EcapiChannel, val ownerId: String, val customerRegistration: Boolean, val data: CreateUserMachineRequest) : EcapiMachinesEndpoints()
    /**
     * Sent as PATCH with the same request model used for creation.
     */
    data class UpdateUserMachine(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String, val data: CreateUserMachineRequest) : EcapiMachinesEndpoints()
    /**
     * Sent as DELETE on the machine's own path.
     */
    data class DeleteUserMachine(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String) : EcapiMachinesEndpoints()
    data class GetUserMachineInfo(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String) : EcapiMachinesEndpoints()
    data class GetUserMachinePresence(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String) : EcapiMachinesEndpoints()
    data class GetUserMachineStatus(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String) : EcapiMachinesEndpoints()
    /**
     * data is optional: with none, the POST goes out with an empty body.
     */
    data class StartRemoteFunction(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String, val function: RemoteFunction, val data: Any? = null) : EcapiMachinesEndpoints()
    /**
     * requestId picks the run whose status is read; the cancel uses the same path.
     */
    data class GetRemoteFunctionStatus(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String, val function: RemoteFunction, val requestId: String) : EcapiMachinesEndpoints()
    /**
     * Same path as the status read, sent as DELETE.
     */
    data class CancelRemoteFunction(val country: String, val channel: EcapiChannel, val ownerId: String, val machineId: String, val function: RemoteFunction, val requestId: String) : EcapiMachinesEndpoints()
    /**
     * Profile endpoints sit at market level, not under a user.
     */
    data class GetUserMachineProfile(val country: String, val channel: EcapiChannel, val profileCode: String) : EcapiMachinesEndpoints()
    data class GetUserMachineProfileCapabilities(val country: String, val channel: EcapiChannel, val profileCode: String) : EcapiMachinesEndpoints()
    /**
     * Unlike the market-level capabilities, this path nests the profile under the user's machine.
     */
    data class GetUserMachineProfileCapabilitiesForVenus(val country: String, val channel: EcapiChannel, val profileCode: String, val ownerId: String, val machineId: String) : EcapiMachinesEndpoints()
    data class GetUserMachineProfileMappings(val country: String, val channel: EcapiChannel, val profileCode: String) : EcapiMachinesEndpoints()
    /**
     * The serials go comma-joined in the query; the path itself carries none.
     */
    data class GetLastValidConfiguration(val country: String, val channel: EcapiChannel, val machinesSerial: List<String>) : EcapiMachinesEndpoints()

    /**
     * Example: StartRemoteFunction for machine m1 of owner u1 with DESCALING gives
     * ecapi/machines/v1/<country>/<channel>/users/u1/machines/m1/functions/descaling.
     */
    override fun path(): String = when (this) {
        is GetUserMachines -> "$API_ROOT/$country/$channel/users/$ownerId/machines"
        is CreateUserMachine -> "$API_ROOT/$country/$channel/users/$ownerId/machines"
        is UpdateUserMachine -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId"
        is DeleteUserMachine -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId"
        is GetUserMachineInfo -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId/info"
        is GetUserMachinePresence -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId/presence"
        is GetUserMachineStatus -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId/status"
        is StartRemoteFunction -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId/functions/${function.value}"
        is GetRemoteFunctionStatus -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId/functions/${function.value}/$requestId"
        is CancelRemoteFunction -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId/functions/${function.value}/$requestId"
        is GetUserMachineProfile -> "$API_ROOT/$country/$channel/profiles/$profileCode"
        is GetUserMachineProfileCapabilities -> "$API_ROOT/$country/$channel/profiles/$profileCode/capabilities"
        is GetUserMachineProfileCapabilitiesForVenus -> "$API_ROOT/$country/$channel/users/$ownerId/machines/$machineId/profiles/$profileCode/capabilities"
        is GetUserMachineProfileMappings -> "$API_ROOT/$country/$channel/profiles/$profileCode/mappings"
        is GetLastValidConfiguration -> "$API_ROOT/$country/$channel/configurations/last-valid"
    }

    /**
     * Only five cases change the method, so any new case not added here is sent as GET.
     */
    override fun method(): HTTPRequestMethod = when (this) {
        is CreateUserMachine -> HTTPRequestMethod.POST
        is StartRemoteFunction -> HTTPRequestMethod.POST
        is UpdateUserMachine -> HTTPRequestMethod.PATCH
        is DeleteUserMachine -> HTTPRequestMethod.DELETE
        is CancelRemoteFunction -> HTTPRequestMethod.DELETE
        else -> HTTPRequestMethod.GET
    }

    /**
     * The same JSON content type is sent on every case, with or without a body.
     */
    override fun headers(): Map<String, String> = hashMapOf(
        "Content-Type" to "application/json;charset=utf-8"
    )

    /**
     * For serials [A1, B2] the query is serials=A1,B2, and an empty list sends an empty value.
     */
    override fun query(): Map<String, String> = when (this) {
        is CreateUserMachine -> hashMapOf("customerRegistration" to customerRegistration.toString())
        is GetLastValidConfiguration -> hashMapOf("serials" to machinesSerial.joinToString(","))
        else -> hashMapOf()
    }

    /**
     * Bodies are built only for create, update and started functions. All other cases, including
     * the DELETEs, send the empty body.
     */
    override fun body(): RequestBody = when (this) {
        is CreateUserMachine -> data.toRequestBody()
        is UpdateUserMachine -> data.toRequestBody()
        is StartRemoteFunction -> data?.toRequestBody() ?: emptyRequestBody
        else -> emptyRequestBody
    }
}

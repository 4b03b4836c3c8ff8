/*
 * Completes machine pairing by creating the user-machine record on the backend and reporting
 * progress through one observable state. execute sets Loading, then looks up the session-paired
 * machine by name, fetches its latest registry configuration keyed by its serial number, takes the
 * product id and profile code from it, and reads the user's member number. Those values are
 * combined with the session pairing key, an optional derived secret and the caller's Wi-Fi details
 * into one create request. Each failing step posts an error state and stops the run, so callers
 * learn the outcome only by watching the state flow, never from execute's return.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.nespresso.model.machine.CreateUserMachineRequest
import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse
import com.lanrevo.us.nespresso.iot.PairingUtils
import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Find paired Machine, get User Info (Account), if not return appropriate state. Then get configuration from
 * Machine registry on the backend, and finally create user machine with info from multiple sources.
 */
class GetUserInfoAndCreateMachineUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val pairingRepository: PairingRepository,
    private val userDataRepository: UserDataRepository
) {
    /**
     * Shared by every execute call and never reset afterwards: it reads Idle until the first run,
     * then holds whatever the latest run wrote.
     */
    private val stateFlow = MutableStateFlow<GetUserInfoAndCreateMachineUseCaseState>(
        GetUserInfoAndCreateMachineUseCaseState.Idle
    )

    /**
     * This will find paired Machine, get User Info (Account), if not return appropriate state.
     * Then get configuration from Machine registry on the backend, and finally create user machine
     * with info from multiple sources.
     */
    suspend fun execute(
        machineName: String,
        wiFiMacAddress: String?,
        wiFiName: String?,
        serialNumber: String?
    ) {
        stateFlow.value = GetUserInfoAndCreateMachineUseCaseState.Loading

        // This lookup uses the caller's serial number and runs before the paired-machine check; a
        // null argument skips it and sends no serialized data.
        val machineSerialized = if (serialNumber != null) {
            pairingRepository.getSessionSerialisedMachine(serialNumber)
        } else {
            null
        }

        // The helper has already posted the error state before returning null, so a bare return is
        // enough here.
        val machine = findPairedMachine(machineName) ?: return

        val machineInfo = getLastValidConfiguration(machine) ?: return

        // These two returns post an error state before stopping.
        val productId = machineInfo.id ?: run {
            postError(GetUserInfoAndCreateMachineError.GenericError, "Missing product id")
            return
        }
        val printType = machineInfo.profileCode ?: run {
            postError(GetUserInfoAndCreateMachineError.GenericError, "Missing profile code")
            return
        }

        // Like the paired-machine and configuration steps, a null owner means an error state was
        // already posted.
        val ownerId = getOwnerId() ?: return
        // May be null; createUserMachine then sends no pairing key and derives no secret.
        val pairingKey = pairingRepository.getSessionPairingKey(machineName)

        createUserMachine(
            machine = machine,
            type = printType,
            productId = productId,
            ownerId = ownerId,
            pairingKey = pairingKey,
            wiFiMacAddress = wiFiMacAddress,
            wiFiName = wiFiName,
            machineSerialized = machineSerialized,
        )
    }

    /**
     * Get latest configuration from backend machine registry.
     */
    private suspend fun getLastValidConfiguration(machine: IoTMachine): MachineWithOriginResponse? {
        val lastValidConfiguration = machineRepository.getLastValidConfiguration(
            listOf(machine.serialNumber)
        )

        // A failed repository result and a response map without this serial both end as null, so
        // they report the same error naming the serial.
        val machineInfo = lastValidConfiguration.getOrNull()?.get(machine.serialNumber)
        if (machineInfo == null) {
            postError(
                GetUserInfoAndCreateMachineError.GenericError,
                "Invalid configuration for machine: ${machine.serialNumber}"
            )
            return null
        }
        return machineInfo
    }

    /**
     * Find paired machine in Nespresso IOT repository.
     */
    private fun findPairedMachine(machineName: String): IoTMachine? {
        val machine = pairingRepository.getPairedMachine(machineName)
        if (machine == null) {
            postError(
                GetUserInfoAndCreateMachineError.GenericError,
                "Machine not paired"
            )
            return null
        }
        return machine
    }

    /**
     * Make quick reference to user database to get a valid member number.
     */
    private suspend fun getOwnerId(): String? {
        // A failed load, missing personal info or missing member number all collapse into the same
        // null and the same error.
        val userInfo = userDataRepository.awaitData().getOrNull()
        val memberNumber = userInfo?.personalInfo?.memberNumber
        if (memberNumber == null) {
            postError(GetUserInfoAndCreateMachineError.GenericError, "Couldn't find ownerId")
            return null
        }
        return memberNumber
    }

    /**
     * Calls the rest services needed to create the user machine relationship.
     */
    @Suppress("LongParameterList")
    private suspend fun createUserMachine(
        machine: IoTMachine,
        type: String,
        productId: String,
        ownerId: String,
        pairingKey: String?,
        wiFiMacAddress: String?,
        wiFiName: String?,
        machineSerialized: String?
    ) {
        // A blank key such as "  " is treated like a missing one: no secret is derived, though the
        // key itself is still sent unchanged.
        val pairingSecret = if (!pairingKey.isNullOrBlank()) {
            PairingUtils.getPairingSecret(pairingKey)
        } else {
            null
        }

        // The MAC address comes from the paired machine record, while the Wi-Fi MAC and name come
        // from the caller; the purchase method is fixed to "OTHER".
        val machineData = CreateUserMachineRequest(
            type = type,
            productId = productId,
            serialNumber = machine.serialNumber,
            purchaseDate = currentTimestamp(),
            purchaseMethod = "OTHER",
            macAddress = machine.macAddress,
            pairingKey = pairingKey,
            secret = pairingSecret,
            wiFiMacAddress = wiFiMacAddress,
            wiFiName = wiFiName,
            machineSerialized = machineSerialized
        )

        val createdMachine = machineRepository
            .createUserMachine(ownerId, data = machineData)
        // On success the created machine is wrapped in the Success state; on failure the exception
        // message is used, falling back to a fixed text when it has none.
        if (createdMachine.isSuccess) {
            stateFlow.value = GetUserInfoAndCreateMachineUseCaseState
                .Success(createdMachine.getOrNull())
        } else {
            postError(
                GetUserInfoAndCreateMachineError.GenericError,
                createdMachine.exceptionOrNull()?.message ?: "create machine failed"
            )
        }
    }

    /**
     * Returns the creation data format that the endpoint expects.
     */
    private fun currentTimestamp(): String {
        // Because the zone is UTC and the pattern ends in Z, the offset part is always +0000,
        // giving a shape like yyyy-MM-ddTHH:mm:ss.SSS+0000 with milliseconds.
        val zonedDateTime = ZonedDateTime.now(ZoneOffset.UTC)
        val formatter = DateTimeFormatter.ofPattern(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        )
        return zonedDateTime.format(formatter)
    }

    private fun postError(error: GetUserInfoAndCreateMachineError, message: String) {
        // Each error kind maps to the state of the same name, carrying the message; the when is
        // exhaustive, so a new error kind must get a state here.
        stateFlow.value = when (error) {
            GetUserInfoAndCreateMachineError.MachineNotPaired -> {
                GetUserInfoAndCreateMachineUseCaseState.MachineNotPaired(message)
            }
            GetUserInfoAndCreateMachineError.ProductIdNotFound -> {
                GetUserInfoAndCreateMachineUseCaseState.ProductIdNotFound(message)
            }
            GetUserInfoAndCreateMachineError.OwnerIdNotFound -> {
                GetUserInfoAndCreateMachineUseCaseState.OwnerIdNotFound(message)
            }
            GetUserInfoAndCreateMachineError.GenericError -> {
                GetUserInfoAndCreateMachineUseCaseState.GenericError(message)
            }
        }
    }

    /**
     * Exposes the flow as read-only; a new collector immediately receives the current state, such
     * as a finished Success or error from an earlier run.
     */
    fun watchGetUserMachineAndCreateMachineState():
        StateFlow<GetUserInfoAndCreateMachineUseCaseState> = stateFlow
}

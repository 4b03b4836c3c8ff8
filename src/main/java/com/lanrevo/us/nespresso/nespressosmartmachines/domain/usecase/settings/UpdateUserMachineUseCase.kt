/*
 * Updates a user's saved machine on the server and publishes progress through a state flow.
 * execute sets Loading, gathers the member number, the last valid configuration and the session
 * pairing data, then builds one update request. The request takes values from the session or
 * server first and falls back to the UserMachine. Callers observe the outcome through
 * watchUpdateUserMachineState rather than a return value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.settings

import com.lanrevo.nespresso.model.machine.CreateUserMachineRequest
import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse
import com.lanrevo.us.nespresso.iot.PairingUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UpdateUserMachineUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository,
    private val pairingRepository: PairingRepository,
) {
    /**
     * Starts at Idle and holds only the latest outcome, so each execute call overwrites the
     * previous result.
     */
    private val updateState = MutableStateFlow<UpdateUserMachineUseCaseState>(UpdateUserMachineUseCaseState.Idle)

    /**
     * Formats the current instant in UTC; with zero offset the Z pattern prints the offset as
     * +0000.
     */
    private fun currentTimestamp(): String {
        val isoFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        return ZonedDateTime.now(ZoneOffset.UTC).format(
            DateTimeFormatter.ofPattern(isoFormat)
        )
    }

    /**
     * Returns null when the repository call fails or when the returned map has no entry for this
     * serial.
     */
    private suspend fun getMachineWithOrigin(machineSn: String): MachineWithOriginResponse? {
        return machineRepository.getLastValidConfiguration(listOf(machineSn))
            .getOrNull()?.run { get(machineSn) }
    }

    /**
     * If there is no member number or no productId, this returns early after emitting Error.
     */
    suspend fun execute(machineName: String, machineId: String, newName: String?, machine: UserMachine) {
        // Loading is set before any early return, so callers always see it replaced by Error or
        // Success.
        updateState.value = UpdateUserMachineUseCaseState.Loading
        // This lookup is skipped when the serial number is null and runs even if the member check
        // below then fails.
        val sessionSerialisedMachine = machine.serialNumber?.let {
            pairingRepository.getSessionSerialisedMachine(
                it
            )
        }
        val user = userDataRepository.awaitData().getOrNull()
        // A failed or null user load ends here without contacting the update endpoint.
        val memberNumber = user?.personalInfo?.memberNumber ?: run {
            updateState.value = UpdateUserMachineUseCaseState.Error("Missing member number")
            return
        }
        // A null serial is queried as an empty string, which most likely yields no entry and a
        // null result.
        val machineWithOrigin = getMachineWithOrigin(machine.serialNumber ?: "")
        val sessionKey = pairingRepository.getSessionPairingKey(machineName)
        // A blank or null session key gives no secret, so the request falls back to the machine's
        // stored secret.
        val secret = if (sessionKey.isNullOrBlank()) null else PairingUtils.getPairingSecret(sessionKey)
        val result = machineRepository.updateUserMachine(
            memberNumber,
            machineId,
            CreateUserMachineRequest(
                type = machineWithOrigin?.profileCode ?: machine.type,
                productId = machine.productId ?: run {
                    // The return exits execute itself while the request is being built, so
                    // updateUserMachine is never called.
                    updateState.value = UpdateUserMachineUseCaseState.Error("Missing product id")
                    return
                },
                serialNumber = machine.serialNumber,
                purchaseDate = currentTimestamp(),
                purchaseMethod = "OTHER",
                macAddress = machine.macAddress,
                pairingKey = if (!sessionKey.isNullOrEmpty()) sessionKey else machine.pairingKey,
                secret = secret ?: machine.secret,
                customName = newName,
                wiFiMacAddress = machine.wiFiMacAddress,
                wiFiName = machine.wiFiName,
                machineSerialized = machine.machineSerialized ?: sessionSerialisedMachine
            )
        )
        // A failure's message may be null, so Error can carry null.
        result.onSuccess {
            updateState.value = UpdateUserMachineUseCaseState.Success(it)
        }.onFailure { throwable ->
            updateState.value = UpdateUserMachineUseCaseState.Error(throwable.message)
        }
    }

    /**
     * Exposes the same flow read-only, so only execute can change its value.
     */
    fun watchUpdateUserMachineState(): StateFlow<UpdateUserMachineUseCaseState> {
        return updateState
    }
}

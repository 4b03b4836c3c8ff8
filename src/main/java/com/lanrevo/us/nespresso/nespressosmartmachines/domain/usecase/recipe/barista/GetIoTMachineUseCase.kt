/*
 * Builds an IoT machine model from a serialized string, choosing the deserializer by machine type.
 * A copy stored in the session for the serial number is preferred over the caller's string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista

import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.deserializer.baristaDeserializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.deserializer.vMiniDeserializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.deserializer.vertuoDeserializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

class GetIoTMachineUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
    ) {
    fun execute(serialNumber: String, machineType: MachineType?, machineSerialized: String? = null): IoTMachine? {
        // This local shadows the parameter, which is used only when the repository returns null
        // for this serial number.
        val machineSerialized =
            pairingRepository.getSessionSerialisedMachine(serialNumber) ?: machineSerialized

        // Barista and VertuoUp each get their own deserializer; any other type, null included,
        // goes to vertuoDeserializer.
        return when (machineType) {
            MachineType.Barista -> baristaDeserializer
            MachineType.VertuoUp -> vMiniDeserializer
            else -> vertuoDeserializer
        }.deserialize(
            serialNumber,
            machineSerialized
        )
    }
}

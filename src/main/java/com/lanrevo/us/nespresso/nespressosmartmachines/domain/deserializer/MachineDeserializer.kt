/*
 * One parser serves three payload layouts. payloadDeserializer takes the index of each field plus
 * the minimum field count, and returns a MachineDeserializer that splits on "|", checks the count
 * and the serial number, then builds the IoTMachine from the chosen fields. Vertuo and Barista
 * share the same positions, while VMini uses shorter ones and reads no signal strength.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.deserializer

import com.lanrevo.us.nespresso.iot.model.IoTMachine

/**
 * Reads a machine stored by its machine library's serialise() ("|"-separated fields, the last one
 * a hash) back into an IoTMachine, without connecting to it. Null when there is no stored machine,
 * the payload is too short or it belongs to another serial number.
 */
fun interface MachineDeserializer {
    fun deserialize(serialNumber: String, machineSerialized: String?): IoTMachine?
}

/**
 * Field positions of one machine family's serialised payload.
 */
private fun payloadDeserializer(
    name: Int,
    serial: Int,
    type: Int,
    brand: Int,
    address: Int,
    rssi: Int?,
    size: Int
) = MachineDeserializer { serialNumber, machineSerialized ->
    val fields = machineSerialized?.split("|")?.takeIf { it.size >= size }
    // After the size check every index below size exists, so each position passed in must be under
    // size; vertuo's highest index is 7 with size 10.
    fields?.takeIf { it[serial] == serialNumber }?.let {
        // Non-numeric brand or rssi text gives a null field rather than failing the whole read.
        IoTMachine(
            id = it[brand].toIntOrNull(),
            brandId = it[brand].toIntOrNull(),
            name = it[name],
            serialNumber = it[serial],
            type = it[type],
            macAddress = it[address],
            rssi = rssi?.let { position -> it[position].toIntOrNull() }
        )
    }
}

val vertuoDeserializer: MachineDeserializer =
    payloadDeserializer(name = 0, serial = 2, type = 3, brand = 4, address = 6, rssi = 7, size = 10)

val baristaDeserializer: MachineDeserializer =
    payloadDeserializer(name = 0, serial = 2, type = 3, brand = 4, address = 6, rssi = 7, size = 10)

/**
 * Example: a payload of 8 fields whose second field equals the requested serial number is
 * accepted, and rssi stays null.
 */
val vMiniDeserializer: MachineDeserializer =
    payloadDeserializer(name = 0, serial = 1, type = 2, brand = 3, address = 4, rssi = null, size = 8)

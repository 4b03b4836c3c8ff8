/*
 * Builds a ScanRecord from raw advertisement bytes made of length-type-data fields: a flags field,
 * the 128-bit service UUIDs in the order given, and manufacturer data led by a two-byte company
 * id.
 */
package com.lanrevo.mse.iot.coord

import android.bluetooth.le.ScanRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/** Test helper: an advertisement (service UUIDs, manufacturer data) parsed by the hidden ScanRecord.parseFromBytes. */
object ScanRecords {
    fun of(serviceUuids: List<String>, manufacturerId: Int, manufacturerData: ByteArray): ScanRecord {
        val uuids = ByteBuffer.allocate(16 * serviceUuids.size).order(ByteOrder.LITTLE_ENDIAN)
        serviceUuids.map(UUID::fromString).forEach {
            // Writes the low 8 bytes and then the high 8, each little-endian, so every UUID
            // appears byte-reversed in the record.
            uuids.putLong(it.leastSignificantBits).putLong(it.mostSignificantBits)
        }
        // The company id goes low byte first: 0x0123 becomes 0x23, 0x01.
        val manufacturer = byteArrayOf(manufacturerId.toByte(), (manufacturerId shr 8).toByte()) + manufacturerData
        val bytes = field(0x01, byteArrayOf(0x06)) + field(0x07, uuids.array()) + field(0xFF.toByte().toInt(), manufacturer)
        val parse = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        parse.isAccessible = true
        return parse.invoke(null, bytes) as ScanRecord
    }

    /**
     * The length byte counts the type byte plus the data: two data bytes give a length of 3.
     */
    private fun field(type: Int, data: ByteArray) = byteArrayOf((data.size + 1).toByte(), type.toByte()) + data
}

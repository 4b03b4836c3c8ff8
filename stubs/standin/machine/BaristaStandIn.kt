// Stand-in for a Barista machine (the device), see StandInMachines. It offers the services of the
// Barista SDK's characteristics (basic, machine, HMI, error information, milk recipes) and answers in
// their byte formats: the machine status (flags and pairing key in the first byte, the state in the
// upper six bits of the second), machine-specific parameters (bit 0: set-up complete), the language
// (2 letters), the current error, the machine info (versions and address), and the recipe commands:
// packets of [command, data control, up to 16 bytes] gathered until one without "more follows", then
// carried out on the recipes the machine holds (each checked against its CRC) and answered on the
// recipe response as packets of [command (bit 6: refused), data control, status, up to 15 bytes].
package standin.machine

import com.brirerex.barista.sdk.GATTattributes.DeviceGATTAttributes
import com.brirerex.barista.sdk.characteristics.CharacCMID
import com.brirerex.barista.sdk.characteristics.CharacCMIDType
import com.brirerex.barista.sdk.characteristics.CharacCommandReq
import com.brirerex.barista.sdk.characteristics.CharacCommandRsp
import com.brirerex.barista.sdk.characteristics.CharacErrorInformation
import com.brirerex.barista.sdk.characteristics.CharacErrorSelection
import com.brirerex.barista.sdk.characteristics.CharacLanguage
import com.brirerex.barista.sdk.characteristics.CharacMachineInfo
import com.brirerex.barista.sdk.characteristics.CharacMachineSpecificParams
import com.brirerex.barista.sdk.characteristics.CharacMachineStatus
import com.brirerex.barista.sdk.characteristics.CharacProfileVersion
import com.brirerex.barista.sdk.characteristics.CharacRecipeCommand
import com.brirerex.barista.sdk.characteristics.CharacRecipeInformation
import com.brirerex.barista.sdk.characteristics.CharacRecipeResponse
import com.brirerex.barista.sdk.characteristics.CharacRecipeSelection
import com.brirerex.barista.sdk.characteristics.CharacSerialNumber
import com.brirerex.barista.sdk.characteristics.CharacTXLevelChangeRequest
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.UUID

class BaristaStandIn(name: String, address: String, serialNumber: String) :
    StandInMachine(name, address, serialNumber, DeviceGATTAttributes.BASIC_SERVICE) {

    override val familyCode: Byte = 3

    /** 0 none, 1 temporary, 2 final. */
    var pairingKey by status(FINAL)
    /** The SDK's MachineState code: 0 standby, 1 ready, 2 recipe executing... */
    var machineState by status(READY)
    var setupComplete by status(true)
    var motorRunning by status(false)
    /** The current error's code (its category is bits 4 to 7); null: no error. */
    var errorCode: Int? by status(null)
    var language = "en"
    var hardwareVersion = "1.0"
    var bootloaderVersion = "1.1"
    var firmwareVersion = "1.5"
    var bluetoothVersion = "2.3"

    /** The recipes held, in machine order, as written: CRC, size, id (16 bytes), name, steps. */
    private val records = mutableListOf<ByteArray>()
    private val request = ByteArrayOutputStream()

    /** Ids of the recipes the machine holds, in machine order. */
    val recipes: List<UUID>
        get() = synchronized(this) { records.map { ByteBuffer.wrap(it, 4, 16).let { b -> UUID(b.long, b.long) } } }

    init {
        characteristic(CharacProfileVersion.SERVICE_UUID, CharacProfileVersion.CHARACTERISTIC_UUID)
        characteristic(CharacSerialNumber.SERVICE_UUID, CharacSerialNumber.CHARACTERISTIC_UUID, read = { serialNumber.toByteArray() })
        characteristic(CharacMachineInfo.SERVICE_UUID, CharacMachineInfo.CHARACTERISTIC_UUID, read = {
            version(hardwareVersion) + version(bootloaderVersion) + version(firmwareVersion) + version(bluetoothVersion) + mac(address)
        })
        characteristic(CharacCMID.SERVICE_UUID, CharacCMID.CHARACTERISTIC_UUID)
        characteristic(CharacCMIDType.SERVICE_UUID, CharacCMIDType.CHARACTERISTIC_UUID, notify = true)
        characteristic(CharacTXLevelChangeRequest.SERVICE_UUID, CharacTXLevelChangeRequest.CHARACTERISTIC_UUID)
        characteristic(CharacMachineStatus.SERVICE_UUID, CharacMachineStatus.CHARACTERISTIC_UUID, notify = true, read = ::machineStatus)
        characteristic(CharacMachineSpecificParams.SERVICE_UUID, CharacMachineSpecificParams.CHARACTERISTIC_UUID, notify = true,
            read = { byteArrayOf(if (setupComplete) 1 else 0) }, write = { setupComplete = it[0].toInt() and 1 == 1 })
        // Writes here are only stored and read back: no command is carried out and nothing is ever
        // sent on the command response.
        characteristic(CharacCommandReq.SERVICE_UUID, CharacCommandReq.CHARACTERISTIC_UUID)
        characteristic(CharacCommandRsp.SERVICE_UUID, CharacCommandRsp.CHARACTERISTIC_UUID, notify = true)
        characteristic(CharacLanguage.SERVICE_UUID, CharacLanguage.CHARACTERISTIC_UUID, notify = true,
            read = { language.toByteArray() }, write = { language = text(it, 0, 2) })
        characteristic(CharacErrorSelection.SERVICE_UUID, CharacErrorSelection.CHARACTERISTIC_UUID)
        characteristic(CharacErrorInformation.SERVICE_UUID, CharacErrorInformation.CHARACTERISTIC_UUID, notify = true, read = {
            val code = errorCode ?: 0
            byteArrayOf(0, (code shr 8).toByte(), code.toByte()) + ByteArray(16)
        })
        characteristic(CharacRecipeSelection.SERVICE_UUID, CharacRecipeSelection.CHARACTERISTIC_UUID, notify = true)
        characteristic(CharacRecipeCommand.SERVICE_UUID, CharacRecipeCommand.CHARACTERISTIC_UUID, write = ::recipePacket)
        characteristic(CharacRecipeResponse.SERVICE_UUID, CharacRecipeResponse.CHARACTERISTIC_UUID, notify = true, read = { ByteArray(3) })
        characteristic(CharacRecipeInformation.SERVICE_UUID, CharacRecipeInformation.CHARACTERISTIC_UUID)
    }

    private fun recipePacket(packet: ByteArray) {
        val control = packet[1].toInt()
        request.write(packet, 2, minOf(control and 0x1F, packet.size - 2))
        if (control and 0x80 != 0) return
        val command = packet[0].toInt()
        val data = request.toByteArray()
        request.reset()
        val (status, answer) = recipeCommand(command, data)
        // The answer goes out right after the last packet is acknowledged.
        val chunks = answer.toList().chunked(15).ifEmpty { listOf(emptyList()) }
        chunks.forEachIndexed { i, chunk ->
            val more = if (i < chunks.size - 1) 0x80 else 0
            val toggle = if (i % 2 == 1) 0x40 else 0
            val head = (command and 0x3F) or (if (status != SUCCESS) 0x40 else 0)
            answer(CharacRecipeResponse.CHARACTERISTIC_UUID,
                byteArrayOf(head.toByte(), (more or toggle or (chunk.size + 1)).toByte(), status.toByte()) + chunk.toByteArray())
        }
    }

    /** Carries out one recipe command on the recipes held: the status and the answer's data. */
    private fun recipeCommand(command: Int, data: ByteArray): Pair<Int, ByteArray> {
        fun position() = data.getOrNull(0)?.toInt()?.and(0xFF) ?: -1
        // Only these six command numbers are carried out; any other is refused with NOT_SUPPORTED
        // and an empty answer.
        return when (command) {
            INSERT -> store(data.copyOfRange(1, data.size), position())
            APPEND -> store(data, records.size)
            DELETE -> if (position() in records.indices) {
                records.removeAt(position())
                SUCCESS to ByteArray(0)
            } else OUT_OF_RANGE to ByteArray(0)
            CLEAR -> {
                records.clear()
                SUCCESS to ByteArray(0)
            }
            COUNT -> SUCCESS to byteArrayOf(records.size.toByte())
            GET_ID -> records.getOrNull(position())?.let { SUCCESS to it.copyOfRange(4, 20) + it.copyOfRange(0, 2) }
                ?: (OUT_OF_RANGE to ByteArray(0))
            else -> NOT_SUPPORTED to ByteArray(0)
        }
    }

    private fun store(record: ByteArray, position: Int): Pair<Int, ByteArray> = when {
        record.size < 21 -> FORMAT_ERROR to ByteArray(0)
        position !in 0..records.size -> OUT_OF_RANGE to ByteArray(0)
        records.size >= CAPACITY -> MEMORY_FULL to ByteArray(0)
        crc(record.copyOfRange(2, record.size)) != ((record[0].toInt() and 0xFF) shl 8 or (record[1].toInt() and 0xFF)) ->
            WRONG_CRC to ByteArray(0)
        else -> {
            records.add(position, record)
            SUCCESS to ByteArray(0)
        }
    }

    /** CRC-16, polynomial 0x1021, start 0xFFFF, most significant bit first. */
    private fun crc(bytes: ByteArray): Int {
        var crc = 0xFFFF
        for (byte in bytes) {
            crc = crc xor ((byte.toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        }
        return crc and 0xFFFF
    }

    private fun machineStatus(): ByteArray {
        val flags = (if (setupComplete) 0x80 else 0) or (pairingKey shl 5) or (if (motorRunning) 0x10 else 0) or
            (if (errorCode != null) 0x08 else 0)
        return byteArrayOf(flags.toByte(), (machineState shl 2).toByte())
    }

    override fun statusChanged() {
        notifyPhone(CharacMachineStatus.CHARACTERISTIC_UUID) { machineStatus() }
    }

    companion object {
        const val FINAL = 2
        const val READY = 1
        const val CAPACITY = 20
        private const val INSERT = 0
        private const val APPEND = 1
        private const val DELETE = 3
        private const val CLEAR = 6
        private const val COUNT = 8
        private const val GET_ID = 10
        private const val SUCCESS = 0x20
        private const val OUT_OF_RANGE = 0x23
        private const val WRONG_CRC = 0x24
        private const val FORMAT_ERROR = 0x25
        private const val NOT_SUPPORTED = 0x26
        private const val MEMORY_FULL = 0x27
    }
}

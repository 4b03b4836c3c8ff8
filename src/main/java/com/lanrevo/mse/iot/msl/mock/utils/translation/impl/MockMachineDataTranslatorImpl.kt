/*
 * Rebuilds mock machines from strings this class wrote. Only the ten listed fields are stored. On
 * the way back, the collaborators passed to this constructor, and the translator itself, are
 * handed to MockMachineFactory, so every rebuilt machine shares them. Both directions compute the
 * same salted hash, which lets deserialize reject a string before parsing any field.
 */
package com.lanrevo.mse.iot.msl.mock.utils.translation.impl

import com.lanrevo.mse.iot.msl.mock.machine.MockMachineInternal
import com.lanrevo.mse.iot.msl.mock.machine.factory.MockMachineFactory
import com.lanrevo.mse.iot.msl.mock.machine.nonce.NonceGenerator
import com.lanrevo.mse.iot.msl.mock.update.data.mapper.UpdateDataMapper
import com.lanrevo.mse.iot.msl.mock.update.upload.UploadFilesHelper
import com.lanrevo.mse.iot.msl.mock.update.validation.ValidateUpdateHelper
import com.lanrevo.mse.iot.msl.mock.utils.thread.RunnableExecutor
import com.lanrevo.mse.iot.msl.mock.utils.translation.MockMachineDataTranslator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * A machine as "|"-joined fields followed by a SHA-1 of the fields and a salt, as the other
 * machine libraries do; a string whose hash does not match, or that is not of this library's
 * machine type, gives no machine.
 */
class MockMachineDataTranslatorImpl(
    private val machineTypeName: String,
    private val executor: RunnableExecutor,
    private val nonceGenerator: NonceGenerator,
    private val updateValidator: ValidateUpdateHelper,
    private val uploadFilesHelper: UploadFilesHelper,
    private val updateDataMapper: UpdateDataMapper,
) : MockMachineDataTranslator<MockMachineInternal> {

    @Throws(NoSuchAlgorithmException::class)
    override fun serialize(item: MockMachineInternal): String {
        // Position fixes where each field is read back: type must stay at index 3, and brandId at
        // 4 and protocol at 7 are parsed back with toInt.
        val fields = listOf(
            item.name, item.firmwareVersion, item.serialNumber, item.type, item.brandId.toString(),
            item.keyId, item.rssi, item.protocol.toString(), item.address, item.pairingAccessKey,
        )
        // Ten fields plus the hash make eleven parts, for example a|b|…|j|<40 hex digits>.
        return (fields + hash(fields)).joinToString(SEPARATOR)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun deserialize(serialized: String): MockMachineInternal? {
        val parts = serialized.split(SEPARATOR)
        // A field containing | adds parts, so its string fails this count and comes back null.
        if (parts.size != FIELDS + 1) return null
        val fields = parts.take(FIELDS)
        // An edited field or another machine type gives null, not an exception.
        if (hash(fields) != parts[FIELDS] || fields[TYPE] != machineTypeName) return null
        // Error rates are not stored and restart at 0.
        return MockMachineFactory.make(
            name = fields[0],
            firmwareVersion = fields[1],
            machineSN = fields[2],
            machineTypeName = fields[TYPE],
            coverCapAngle = fields[4].toInt(),
            iccid = fields[5],
            rssi = fields[6],
            cardinality = fields[7].toInt(),
            macAddress = fields[8],
            signatureID = fields[9],
            errorRate = 0,
            errorLogRate = 0,
            executor = executor,
            dataTranslator = this,
            nonceGenerator = nonceGenerator,
            updateValidator = updateValidator,
            uploadFilesHelper = uploadFilesHelper,
            updateDataMapper = updateDataMapper,
        )
    }

    /**
     * Hashes the fields and the salt joined with |, then prints the 20-byte SHA-1 as 40 lowercase
     * hex digits.
     */
    private fun hash(fields: List<String>): String =
        MessageDigest.getInstance("SHA-1").digest((fields + SALT).joinToString(SEPARATOR).toByteArray())
            .joinToString("") { "%02x".format(it) }

    companion object {
        private const val SEPARATOR = "|"
        private const val SALT = "MOCKS3CR3T"
        /**
         * Count of stored fields, not counting the trailing hash.
         */
        private const val FIELDS = 10
        private const val TYPE = 3
    }
}

/*
 * Turns a VertuoNextMachine into a string of numbered fields plus a SHA-1 check value, and
 * rebuilds the machine from such a string. serialize fills a position-keyed map with SALT in the
 * hash slot, hashes its serialized form, then swaps in the hash and serializes again. deserialize
 * reverses this: it puts SALT back, recomputes the hash and builds a machine through
 * VertuoNextMachineFactory only when the two hashes match. The constructor collaborators are only
 * passed on to each rebuilt machine, together with this translator.
 */
package com.brirerex.vertuonext.machine.utils.translation.impl

import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.Base64
import com.brirerex.vertuonext.machine.factory.VertuoNextMachineFactory
import com.brirerex.vertuonext.machine.machine.VertuoNextMachine
import com.brirerex.vertuonext.machine.nonce.NonceGenerator
import com.brirerex.vertuonext.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vertuonext.machine.updateupload.UploadFilesHelper
import com.brirerex.vertuonext.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vertuonext.machine.utils.extensions.deserialize
import com.brirerex.vertuonext.machine.utils.extensions.serialize
import com.brirerex.vertuonext.machine.utils.extensions.sha1
import com.brirerex.vertuonext.machine.utils.translation.VertuoNextMachineDataTranslator
import java.security.NoSuchAlgorithmException

data class VertuoNextMachineDataTranslatorImpl (
    val machineType: String,
    val nonceGenerator: NonceGenerator,
    val validator: ValidateUpdateHelper,
    val uploadHelper: UploadFilesHelper,
    val updateDataMapper: UpdateDataMapper,
): VertuoNextMachineDataTranslator<VertuoNextMachine> {

    /**
     * Keys 0 to 9 of the field map; both directions rely on the same key for each field, so
     * renumbering one breaks strings written earlier.
     */
    companion object {
        const val SPLITERATOR = "|"
        const val NAME_POS = 0
        const val VERSION_POS = 1
        const val SERIAL_POS = 2
        const val TYPE_POS = 3
        const val BRAND_POS = 4
        const val PROTOCOL_POS = 5
        const val ADDRESS_POS = 6
        const val SIGSTR_POS = 7
        const val MANUF_POS = 8
        const val HASH_POS = 9
        const val SALT = "MOCKS3CR3T"
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun serialize(item: VertuoNextMachine): String {
        return mutableMapOf(
            NAME_POS    to item.name,
            VERSION_POS to item.firmwareVersion,
            SERIAL_POS  to item.serialNumber,
            TYPE_POS    to item.type,
            BRAND_POS   to item.brandId.toString(),
            PROTOCOL_POS to item.protocol.toString(),
            ADDRESS_POS to item.address,
            SIGSTR_POS  to item.rssi.toString(),
            MANUF_POS   to Base64.encodeToString(item.manufacturerSpecificData, Base64.DEFAULT),
            HASH_POS    to SALT,
        ).let { translatedPayload ->
            // The hash is computed over the payload with the salt in the hash slot, then replaces it
            val hash = translatedPayload.serialize().sha1()
            // Overwriting an existing key keeps its place in the insertion-ordered map, so the
            // hashed string and the returned string differ only in the hash slot.
            translatedPayload[HASH_POS] = hash
            translatedPayload.serialize()
        }
    }
    @Throws(NoSuchAlgorithmException::class)
    override fun deserialize(serialized: String, context: Context): VertuoNextMachine? {
        val obfuscatedPayload = serialized.deserialize()
        // Put the salt back in the hash slot so the stored hash can be recomputed and compared
        val stringifiedAndDeobfuscatedPayload =
            obfuscatedPayload.toMutableMap().let {
                // A string with no hash entry leaves hash null, which never equals a computed
                // hash, so the result is then null.
                val hash = it.remove(HASH_POS)
                it[HASH_POS] = SALT
                Pair(hash, it)
            }
        // The device is looked up before the hash check, so a missing address key throws
        // NoSuchElementException even for a payload that would fail the check. The device is null
        // when there is no BluetoothManager or adapter.
        val device = context.getSystemService(BluetoothManager::class.java)
            ?.adapter?.getRemoteDevice(stringifiedAndDeobfuscatedPayload.second.getValue(ADDRESS_POS))

        // This matches only when the rebuilt map serializes to exactly the string that serialize
        // hashed, with every field unchanged and SALT in slot 9.
        return if (stringifiedAndDeobfuscatedPayload.second.serialize().sha1() == stringifiedAndDeobfuscatedPayload.first) {
            // Numeric fields are parsed back with toInt and MANUF_POS with Base64, so a string
            // that passes the hash check but has a non-numeric brand, protocol or rssi still
            // throws NumberFormatException.
            VertuoNextMachineFactory.make(
                name = stringifiedAndDeobfuscatedPayload.second.getValue(NAME_POS),
                firmwareVersion = stringifiedAndDeobfuscatedPayload.second.getValue(VERSION_POS),
                serialNumber = stringifiedAndDeobfuscatedPayload.second.getValue(SERIAL_POS),
                type = stringifiedAndDeobfuscatedPayload.second.getValue(TYPE_POS),
                brandId = stringifiedAndDeobfuscatedPayload.second.getValue(BRAND_POS).toInt(),
                protocol = stringifiedAndDeobfuscatedPayload.second.getValue(PROTOCOL_POS).toInt(),
                address = stringifiedAndDeobfuscatedPayload.second.getValue(ADDRESS_POS),
                rssi = stringifiedAndDeobfuscatedPayload.second.getValue(SIGSTR_POS).toInt(),
                manufacturerSpecificData = Base64.decode(stringifiedAndDeobfuscatedPayload.second.getValue(MANUF_POS), Base64.DEFAULT),
                translator = this,
                nonceGenerator = nonceGenerator,
                validator = validator,
                uploadHelper = uploadHelper,
                updateDataMapper = updateDataMapper,
                bluetoothDevice = device,
                context = context,
                keyId = "13",
            )
        } else {
            null
        }
    }
}

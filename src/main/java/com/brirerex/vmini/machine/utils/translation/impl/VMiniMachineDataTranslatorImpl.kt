/*
 * Turns a VMiniMachine into a string of eight numbered fields and back, with a SHA-1 over the
 * fields as a check. serialize fills a position-keyed map and hashes a copy that lacks the UUID
 * and manufacturer entries while the hash slot holds SALT. It then stores that hash in the hash
 * slot. deserialize rebuilds the same copy from the parsed map and compares hashes. Only on a
 * match does it build a machine through VMiniMachineFactory with the injected helpers.
 */
package com.brirerex.vmini.machine.utils.translation.impl

import android.bluetooth.BluetoothManager
import android.content.Context
import com.brirerex.vmini.machine.factory.VMiniMachineFactory
import com.brirerex.vmini.machine.machine.VMiniMachine
import com.brirerex.vmini.machine.nonce.NonceGenerator
import com.brirerex.vmini.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vmini.machine.updateupload.UploadFilesHelper
import com.brirerex.vmini.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vmini.machine.utils.extensions.deserialize
import com.brirerex.vmini.machine.utils.extensions.serialize
import com.brirerex.vmini.machine.utils.extensions.sha1
import com.brirerex.vmini.machine.utils.translation.VMiniMachineDataTranslator
import java.security.NoSuchAlgorithmException

data class VMiniMachineDataTranslatorImpl(
    val machineType: String,
    val nonceGenerator: NonceGenerator,
    val validator: ValidateUpdateHelper,
    val uploadHelper: UploadFilesHelper,
    val updateDataMapper: UpdateDataMapper,
) : VMiniMachineDataTranslator<VMiniMachine> {

    /**
     * These are the map keys for each field; the trimming in both methods relies on them running 0
     * to 7, with MANUF and UUID just below HASH.
     */
    companion object {
        const val NAME_POS = 0
        const val SERIAL_POS = 1
        const val TYPE_POS = 2
        const val BRAND_POS = 3
        const val ADDRESS_POS = 4
        const val UUID_POS = 5
        const val MANUF_POS = 6
        const val HASH_POS = 7

        const val SPLITERATOR = "|"
        const val SALT = "M0CKS3CR3T"
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun serialize(item: VMiniMachine): String {
        val ref = mutableMapOf(
            NAME_POS to item.name,
            SERIAL_POS to item.serialNumber,
            TYPE_POS to item.type,
            BRAND_POS to item.brandId.toString(),
            ADDRESS_POS to item.address,
            UUID_POS to "",
            MANUF_POS to item.manufacturerSpecificData.toString(),
            HASH_POS to SALT,
        )

        // Removing at size - 2 twice strips keys 6 then 5: with 8 entries it removes 6 (MANUF),
        // leaving 7, then removes 5 (UUID); a map of any other size loses other keys.
        ref.toMutableMap().apply {
            this.remove(this.size - 2) // Remove MANUF
            this.remove(this.size - 2) // Remove UUID
        }
            .run {
                // The hashed text still has SALT in the hash slot, so the hash covers it; the
                // result then replaces SALT in ref.
                ref[HASH_POS] = this.serialize().sha1()
            }

        return ref.serialize()
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun deserialize(serialized: String, context: Context): VMiniMachine? {
        val ref = serialized.deserialize().toMutableMap()

        // Putting SALT back gives the map the shape it had when serialize hashed it, so an
        // unaltered string produces the same trimmed text.
        val hash = ref.remove(HASH_POS) as String?
        ref.put(HASH_POS, SALT)

        val testValue = ref.toMutableMap().apply {
            this.remove(this.size - 2) // Remove MANUF
            this.remove(this.size - 2) // Remove UUID
        }.serialize()

        // A missing Bluetooth service or adapter gives a null device; an address the adapter
        // rejects makes getRemoteDevice throw, and this happens before the hash is checked.
        val bluetoothManager = context.getSystemService(BluetoothManager::class.java)
        val bluetoothDevice = bluetoothManager?.adapter?.getRemoteDevice(ref.getValue(ADDRESS_POS) as String)

        // A hash mismatch returns null; a missing field makes getValue throw, and a non-numeric
        // brand makes toInt throw.
        return if(hash == testValue.sha1()) VMiniMachineFactory.make(
            name = ref.getValue(NAME_POS) as String,
            commercialDescription = "", serialNumber = ref.getValue(SERIAL_POS) as String,
            machineType = ref.getValue(TYPE_POS) as String,
            brandId = (ref.getValue(BRAND_POS) as String).toInt(),
            coinIdx = 0,
            address = ref.getValue(ADDRESS_POS) as String,
            rssi = -50,
            manufacturerSpecificData = (ref.getValue(MANUF_POS) as String).toByteArray(Charsets.UTF_8),
            deserializer = this,
            nonceGenerator = nonceGenerator,
            validator = validator,
            uploadHelper = uploadHelper,
            updateDataMapper = updateDataMapper,
            bluetoothDevice = bluetoothDevice,
            context = context,
            deviceAddress = "13"
        ) else null
    }

}

/*
 * Turns a BaristaMachine into a string record keyed by field position and back, guarded by a
 * digest. serialize fills the positions with the machine's fields, puts SALT in the hash slot,
 * digests the serialized map and stores that digest in the hash slot. deserialize takes the stored
 * digest out, puts SALT back and re-digests. It builds a machine through BaristaMachineFactory
 * only when the two digests agree, passing along the constructor's collaborators and this
 * translator.
 */
package com.brirerex.barista.machine.utils.translation.impl

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.Base64
import com.brirerex.barista.machine.factory.BaristaMachineFactory
import com.brirerex.barista.machine.machine.BaristaMachine
import com.brirerex.barista.machine.nonce.NonceGenerator
import com.brirerex.barista.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.barista.machine.updateupload.UploadFilesHelper
import com.brirerex.barista.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.barista.machine.utils.extensions.deserialize
import com.brirerex.barista.machine.utils.extensions.serialize
import com.brirerex.barista.machine.utils.extensions.sha1
import com.brirerex.barista.machine.utils.translation.BaristaMachineDataTranslator
import java.security.NoSuchAlgorithmException

data class BaristaMachineDataTranslatorImpl (
    val machineType: String,
    val nonceGenerator: NonceGenerator,
    val validator: ValidateUpdateHelper,
    val uploadHelper: UploadFilesHelper,
    val updateDataMapper: UpdateDataMapper
): BaristaMachineDataTranslator<BaristaMachine> {

    /**
     * Field positions of the record. The digest is always taken while HASH_POS holds SALT, so both
     * methods must keep that order.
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
    override fun deserialize(serialized: String, context: Context): BaristaMachine? {
        // Keys are field positions; for example ADDRESS_POS (6) holds the Bluetooth address. A
        // missing key makes getValue throw NoSuchElementException.
        val data = serialized.deserialize().toMutableMap()
        val generatedHash = data.remove(HASH_POS)
        data[HASH_POS] = SALT
        val bluetoothAdapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        // The device is looked up before the digest check, so a malformed address throws
        // IllegalArgumentException from getRemoteDevice even when the record would be rejected. A
        // missing Bluetooth service or adapter gives a null device instead.
        val device: BluetoothDevice? = bluetoothAdapter?.getRemoteDevice(data.getValue(ADDRESS_POS))

        // BRAND_POS, PROTOCOL_POS and SIGSTR_POS must hold decimal integers, otherwise toInt
        // throws NumberFormatException.
        if (data.serialize().sha1() == generatedHash) {
            return BaristaMachineFactory.make(
                data.getValue(NAME_POS),
                data.getValue(VERSION_POS),
                data.getValue(SERIAL_POS),
                data.getValue(TYPE_POS),
                data.getValue(BRAND_POS).toInt(),
                data.getValue(PROTOCOL_POS).toInt(),
                data.getValue(ADDRESS_POS),
                data.getValue(SIGSTR_POS).toInt(),
                Base64.decode(data.getValue(MANUF_POS), Base64.DEFAULT),
                this,
                keyId = "13",
                nonceGenerator = nonceGenerator,
                validator = validator,
                uploadHelper = uploadHelper,
                updateDataMapper = updateDataMapper,
                bluetoothDevice = device,
                context = context
            )
        }
        // The digests differ, so the record is rejected.
        return null
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun serialize(item: BaristaMachine): String {
        val content = mapOf(
            NAME_POS to item.name,
            VERSION_POS to item.firmwareVersion,
            SERIAL_POS to item.serialNumber,
            TYPE_POS to item.type,
            BRAND_POS to item.brandId.toString(),
            PROTOCOL_POS to item.protocol.toString(),
            ADDRESS_POS to item.address,
            SIGSTR_POS to item.rssi.toString(),
            MANUF_POS to item.manufacturerSpecificData.toString(),
            SIGSTR_POS to item.rssi.toString(),
            MANUF_POS to Base64.encodeToString(item.manufacturerSpecificData, Base64.DEFAULT),
            HASH_POS to SALT
        ).toMutableMap()
        // The digest is taken over the record with SALT in the hash slot, and then replaces it.
        content[HASH_POS] = content.serialize().sha1()
        return content.serialize()
    }
}

/*
 * Describes the machine library to a coordinator: the service UUID to scan for, the actions on
 * offer, and how to build or restore machines. In createMachine, a scan result's first advertised
 * service UUID is compared with the supported one. Then the first manufacturer data entry is taken
 * and a machine is built through the factory. deserializeMachine instead restores a machine
 * through the translator. Both paths register the stored coordinator delegate on the new machine,
 * so registerDelegate must come first for machines to receive it.
 */
package com.brirerex.vertuonext.machine.lib

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context

import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.brirerex.vertuonext.machine.factory.VertuoNextMachineFactory
import com.brirerex.vertuonext.machine.machine.VertuoNextMachine
import com.brirerex.vertuonext.machine.nonce.NonceGenerator
import com.brirerex.vertuonext.machine.serial.SerialGenerator
import com.brirerex.vertuonext.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vertuonext.machine.updateupload.UploadFilesHelper
import com.brirerex.vertuonext.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vertuonext.machine.utils.thread.RunnableExecutor
import com.brirerex.vertuonext.machine.utils.translation.VertuoNextMachineDataTranslator
import com.brirerex.vertuonext.machine.utils.uuid.UUIDGenerator

import java.security.NoSuchAlgorithmException

class VertuoNextMachineLibDescription(
    private val machineTypeName: String = "",
    uuidGenerator: UUIDGenerator,
    private val serialGenerator: SerialGenerator,
    private val executor: RunnableExecutor,
    private val nonceGenerator: NonceGenerator,
    private val translator: VertuoNextMachineDataTranslator<VertuoNextMachine>,
    private val validator: ValidateUpdateHelper,
    private val uploadHelper: UploadFilesHelper,
    private val updateDataMapper: UpdateDataMapper,
    private val bluetoothDevice: BluetoothDevice?,
    private val context: Context
) : MachineLibDescription {

    /**
     * Set once in init to an empty list, so no actions are offered.
     */
    private val availableActions: List<Action>
    override fun getAvailableActions(): List<Action> = availableActions
    /**
     * The single supported service UUID; createMachine compares it with the first advertised UUID,
     * ignoring case.
     */
    private val serviceUuids: List<String> = listOf("06AA1910-F22A-11E3-9DAA-0002A5D5C51B")
    override fun getMachineTypeName(): String = machineTypeName
    override fun getUuids(): List<String> = serviceUuids

    private var coordinatorDelegate: CoordinatorDelegate? = null

    init {
        availableActions = listOf()
    }

    @SuppressLint("MissingPermission")
    override fun createMachine(params: com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject): Machine? {
        // Only the first advertised service UUID is checked; this is null when the scan record or
        // its UUID list is missing.
        val serviceFirstUUID = params.scanRecord?.serviceUuids?.get(0)
        // A null UUID becomes the text "null", which never matches the reference, so such a device
        // yields null.
        val serviceUUIDString = serviceFirstUUID.toString()
        val referenceUUIDstring = getUuids()[0]
        // If the value under this key is missing or not numeric, it falls back to 0; for example
        // "-67" gives -67 and "abc" gives 0.
        val rssiStrength = params.additionalInfo["RSSI-strengh"]?.toIntOrNull() ?: 0
        val manufacturerDataBytes = params.scanRecord?.manufacturerSpecificData
        // Manufacturer data is required: with none present no machine is made, and only the first
        // manufacturer entry is used.
        if (manufacturerDataBytes == null || manufacturerDataBytes.size() == 0) return null
        // SparseArray keys are kept in ascending order, so index 0 is the smallest manufacturer
        // identifier present.
        val manufacturerKey = manufacturerDataBytes.keyAt(0)
        val advertisingData: ByteArray? =
            params.scanRecord?.manufacturerSpecificData!!.get(manufacturerKey)

        // Only devices advertising the supported service UUID are turned into machines
        return if (referenceUUIDstring.uppercase() == serviceUUIDString.uppercase()) {
            // The device name or address may be absent; an empty string is used instead.
            val bluetoothName = params.bluetoothDevice.name ?: ""
            val bluetoothAddress = params.bluetoothDevice.address ?: ""
             // An empty firmware version and type, serial number "unknown", brand 10, protocol 4
             // and key id "10" are set here for every scanned machine, not read from the
             // advertisement.
             val instance = VertuoNextMachineFactory.make(
                name = bluetoothName,
                firmwareVersion = "",
                serialNumber = "unknown",
                type = "",
                brandId = 10,
                protocol = 4,
                address = bluetoothAddress,
                rssi = rssiStrength,
                manufacturerSpecificData = advertisingData!!,
                translator = translator,
                nonceGenerator = nonceGenerator,
                validator = validator,
                uploadHelper = uploadHelper,
                updateDataMapper = updateDataMapper,
                bluetoothDevice = params.bluetoothDevice,
                context = context,
                keyId = "10")

            (coordinatorDelegate)?.let { instance.register(it) }
            return instance
        } else null
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun deserializeMachine(serialized: String): Machine? {
        val instance = translator.deserialize(serialized, context)
        // A null from the translator is returned as is, without any delegate registration.
        return if (instance == null) {
            null
        } else {
            coordinatorDelegate?.let { instance.register(it) }
            return instance
        }
    }

    /**
     * Replaces any earlier delegate; only machines created or deserialized after this call are
     * registered with it.
     */
    override fun registerDelegate(delegate: CoordinatorDelegate) {
        coordinatorDelegate = delegate
    }

    companion object
}

/*
 * Lets a coordinator recognise VMini machines in BLE scan results and rebuild them from saved
 * strings. createMachine filters scan results by their first service UUID and builds a machine
 * through VMiniMachineFactory. deserializeMachine hands the string to the translator. Both attach
 * the CoordinatorDelegate if one has been registered. The helpers given to the constructor are
 * passed to every machine that createMachine makes.
 */
package com.brirerex.vmini.machine.lib

import android.annotation.SuppressLint
import android.content.Context
import com.brirerex.vmini.machine.factory.VMiniMachineFactory
import com.brirerex.vmini.machine.machine.VMiniMachine
import com.brirerex.vmini.machine.nonce.NonceGenerator
import com.brirerex.vmini.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vmini.machine.updateupload.UploadFilesHelper
import com.brirerex.vmini.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vmini.machine.utils.translation.VMiniMachineDataTranslator
import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes
import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import java.security.NoSuchAlgorithmException

/**
 * Makes a VMiniMachine from a scan result whose first advertised service is the VMini basic
 * service; the manufacturer data of the first manufacturer id goes with it.
 */
class VMiniMachineLibDescription(
    private val machineTypeName: String,
    private val nonceGenerator: NonceGenerator,
    private val translator: VMiniMachineDataTranslator<VMiniMachine>,
    private val validator: ValidateUpdateHelper,
    private val uploadHelper: UploadFilesHelper,
    private val updateDataMapper: UpdateDataMapper,
    private val context: Context,
) : MachineLibDescription {

    /**
     * getUuids exposes this same list, and createMachine compares only its first entry.
     */
    private val uuids: List<String> = listOf(DeviceGATTAttributes.BASIC_SERVICE)
    private var coordinatorDelegate: CoordinatorDelegate? = null

    @SuppressLint("MissingPermission")
    override fun createMachine(params: BLEObject): Machine? {
        val scanRecord = params.scanRecord ?: return null
        // Only the first advertised UUID is compared, ignoring case, and a record with no UUIDs
        // yields null.
        val serviceUuid = scanRecord.serviceUuids?.firstOrNull()?.toString() ?: return null
        if (!serviceUuid.equals(uuids[0], ignoreCase = true)) return null
        val manufacturerData = scanRecord.manufacturerSpecificData
        // SparseArray keeps its keys sorted, so index 0 holds the data for the lowest manufacturer
        // id. With no manufacturer data, an empty array is passed.
        val data = if (manufacturerData != null && manufacturerData.size() > 0) manufacturerData.valueAt(0) else ByteArray(0)
        // Fields that are not in the scan record get fixed values: serial number unknown, an empty
        // commercial description, coin index 0 and BRAND_ID. RSSI is read from additionalInfo as
        // text, and a missing or non-integer value gives 0, so -67 stays -67 and abc gives 0.
        val machine = VMiniMachineFactory.make(
            name = params.bluetoothDevice.name ?: "",
            commercialDescription = "",
            serialNumber = "unknown",
            machineType = machineTypeName,
            brandId = BRAND_ID,
            coinIdx = 0,
            address = params.bluetoothDevice.address ?: "",
            rssi = params.additionalInfo["RSSI-strengh"]?.toIntOrNull() ?: 0,
            manufacturerSpecificData = data,
            deserializer = translator,
            nonceGenerator = nonceGenerator,
            validator = validator,
            uploadHelper = uploadHelper,
            updateDataMapper = updateDataMapper,
            bluetoothDevice = params.bluetoothDevice,
            context = context,
            deviceAddress = params.bluetoothDevice.address ?: "",
        )
        // A delegate registered after this machine is made is not attached to it.
        coordinatorDelegate?.let { machine.register(it) }
        return machine
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun deserializeMachine(serialized: String): Machine? =
        translator.deserialize(serialized, context)?.also { machine ->
            coordinatorDelegate?.let { machine.register(it) }
        }

    override fun getAvailableActions(): List<Action> = emptyList()

    override fun getMachineTypeName(): String = machineTypeName

    override fun getUuids(): List<String> = uuids

    override fun registerDelegate(delegate: CoordinatorDelegate) {
        coordinatorDelegate = delegate
    }

    companion object {
        private const val BRAND_ID = 10
    }
}

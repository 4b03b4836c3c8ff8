/*
 * Turns BLE advertisements and serialized strings into Barista machines for the coordinator
 * library. createMachine accepts an advertisement only when its first service UUID matches the one
 * UUID listed here. It then takes the first manufacturer-specific payload and hands construction
 * to BaristaMachineFactory along with the injected collaborators. Both creation paths attach the
 * coordinator delegate only if registerDelegate has already run, so it must be called first for
 * machines to report to it.
 */
package com.brirerex.barista.machine.lib

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.brirerex.barista.machine.factory.BaristaMachineFactory
import com.brirerex.barista.machine.machine.BaristaMachine
import com.brirerex.barista.machine.nonce.NonceGenerator
import com.brirerex.barista.machine.serial.SerialGenerator
import com.brirerex.barista.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.barista.machine.updateupload.UploadFilesHelper
import com.brirerex.barista.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.barista.machine.utils.thread.RunnableExecutor
import com.brirerex.barista.machine.utils.translation.BaristaMachineDataTranslator
import com.brirerex.barista.machine.utils.uuid.UUIDGenerator
import java.security.NoSuchAlgorithmException
import java.util.Locale

class BaristaMachineLibDescription(
    private val machineTypeName: String = "",
    uuidGenerator: UUIDGenerator,
    private val serialGenerator: SerialGenerator,
    private val executor: RunnableExecutor,
    private val nonceGenerator: NonceGenerator,
    private val translator: BaristaMachineDataTranslator<BaristaMachine>,
    private val validator: ValidateUpdateHelper,
    private val uploadHelper: UploadFilesHelper,
    private val updateDataMapper: UpdateDataMapper,
    private val bluetoothDevice: BluetoothDevice?,
    private val context: Context
): MachineLibDescription {

    private val availableActions: List<Action> = emptyList()
    private val uuids: List<String> = listOf("65241910-0253-11E7-93AE-92361F002671")
    private var coordinatorDelegate: CoordinatorDelegate? = null

    /**
     * Lint's permission check is suppressed here, but on recent Android versions reading the
     * device name still needs the Bluetooth connect permission at runtime.
     */
    @SuppressLint("MissingPermission")
    override fun createMachine(params: com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject): Machine? {

        val scanRecord = params.scanRecord
        // An empty service UUID list makes get(0) throw. A missing record or list yields the
        // string "null", which never matches the UUID.
        val serviceUuid = scanRecord?.serviceUuids?.get(0).toString()
        val machineUuid: String = uuids[0]
        // A value such as "abc" becomes null and later 0, while "-67" becomes -67. A value that is
        // not a String makes the cast throw.
        val rssi = (params.additionalInfo["RSSI-strengh"] as String?)?.toIntOrNull()

        return params.scanRecord?.manufacturerSpecificData!!.let { scanData ->
            var manufactureData: ByteArray? = null

            // With no manufacturer entries no machine is created, whereas a missing record or
            // payload map has already thrown at the !! above.
            if (scanData.size() == 0) return null
            // Only index 0 is used, which holds the lowest manufacturer ID because SparseArray
            // keeps its keys sorted.
            manufactureData = scanData[scanData.keyAt(0)]

            // Locale.ROOT keeps this case-insensitive match independent of the device language.
            if (machineUuid.uppercase(Locale.ROOT)
                    == serviceUuid.uppercase(
                    Locale.ROOT
                )){
                val name = params.bluetoothDevice.name ?: ""
                val address = params.bluetoothDevice.address ?: ""
                // The firmware version and type are empty and the serial is "unknown". The two
                // constants go in as the protocol and the key ID.
                val machine = BaristaMachineFactory.make(
                    name, "", "unknown", "", 10, PACKET_VERSION,
                    address, rssi ?: 0, manufactureData!!,
                    translator, nonceGenerator, validator, uploadHelper, updateDataMapper,
                    params.bluetoothDevice, context, MESSAGE_VERSION
                )
                coordinatorDelegate?.let {
                    machine.register(it)
                }
                machine
            } else {
                null
            }
        }
    }

    override fun getAvailableActions(): List<Action> {
        return availableActions
    }

    override fun getMachineTypeName(): String {
        return machineTypeName
    }

    override fun getUuids(): List<String> {
        return uuids
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun deserializeMachine(serialized: String): Machine? {
        // If the translator produces no machine this returns null; otherwise the delegate is
        // registered just as in createMachine.
        val machine = translator.deserialize(serialized, context)
        machine?.let {
            coordinatorDelegate?.let { delegate ->
                it.register(delegate)
            }
            return it
        }
        return null
    }

    override fun registerDelegate(delegate: CoordinatorDelegate) {
        coordinatorDelegate = delegate
    }

    companion object {
        private const val PACKET_VERSION = 4
        private const val MESSAGE_VERSION = "10"
    }

}

/*
 * Supplies the coordinator with mock machines of one configurable type, either built fresh from a
 * scan result through MockMachineFactory or restored from a serialized string by the translator.
 * Both paths give the machine the same injected executor, nonce generator, update helpers and
 * mapper, plus the error rates set at construction. A coordinator delegate stored by
 * registerDelegate is attached to every machine produced afterwards. Machines made before that
 * call are never attached later, so the delegate should be registered first.
 */
package com.lanrevo.mse.iot.msl.mock.lib

import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.msl.mock.machine.MockMachineInternal
import com.lanrevo.mse.iot.msl.mock.machine.factory.MockMachineFactory
import com.lanrevo.mse.iot.msl.mock.machine.nonce.NonceGenerator
import com.lanrevo.mse.iot.msl.mock.machine.serial.SerialGenerator
import com.lanrevo.mse.iot.msl.mock.update.data.mapper.UpdateDataMapper
import com.lanrevo.mse.iot.msl.mock.update.upload.UploadFilesHelper
import com.lanrevo.mse.iot.msl.mock.update.validation.ValidateUpdateHelper
import com.lanrevo.mse.iot.msl.mock.utils.thread.RunnableExecutor
import com.lanrevo.mse.iot.msl.mock.utils.translation.MockMachineDataTranslator
import com.lanrevo.mse.iot.msl.mock.utils.uuid.UUIDGenerator

import java.security.NoSuchAlgorithmException

class MockMachineLibDescription(
    private var errorRate: Int,
    private var errorLogsRate: Int,
    private val machineTypeName: String = "MockMachineType",
    uuidGenerator: UUIDGenerator,
    private val serialGenerator: SerialGenerator,
    private val executor: RunnableExecutor,
    private val nonceGenerator: NonceGenerator,
    private val translator: MockMachineDataTranslator<MockMachineInternal>,
    private val validator: ValidateUpdateHelper,
    private val uploadHelper: UploadFilesHelper,
    private val updateDataMapper: UpdateDataMapper
) : MachineLibDescription {

    /**
     * Null until registerDelegate runs; a later call replaces it, which affects only machines
     * produced after that call.
     */
    private var coordinatorDelegate: CoordinatorDelegate? = null

    // Three random UUIDs, plus the fixed one when the generator has it set
    private val uuids: List<String> = mutableListOf(
        uuidGenerator.randomUUID,
        uuidGenerator.randomUUID,
        uuidGenerator.randomUUID
    ).apply {
        uuidGenerator.fixedUuid?.let { add(it) }
    }.toList()

    /**
     * Always empty, so getAvailableActions reports no actions for this machine type.
     */
    private val availableActions: List<Action> = emptyList()

    override fun createMachine(params: BLEObject): Machine? {
        // Each machine gets a new serial from serialGenerator, and all its other identity values
        // are fixed. Only rssi comes from the scan: it is read from additionalInfo under the key
        // "RSSI-strengh" and becomes "-1" when that key is absent.
        return MockMachineFactory.make(
            name = "MockMachine",
            firmwareVersion = "1.0.0",
            machineSN = serialGenerator.getSerialNumber(),
            machineTypeName = machineTypeName,
            coverCapAngle = 97,
            iccid = "97",
            rssi = (params.additionalInfo["RSSI-strengh"] ?: "-1") as String,
            cardinality = 4,
            macAddress = "00:06:66:42:21:52",
            signatureID = "12345",
            errorRate = errorRate,
            errorLogRate = errorLogsRate,
            executor = executor,
            dataTranslator = translator,
            nonceGenerator = nonceGenerator,
            updateValidator = validator,
            uploadFilesHelper = uploadHelper,
            updateDataMapper = updateDataMapper
        ).also {
            coordinatorDelegate?.let { delegate ->
                it.register(delegate)
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun deserializeMachine(serialized: String): Machine? {
        // When the translator yields null, that null is returned unchanged and no delegate is
        // registered.
        val machine = translator.deserialize(serialized)
        machine?.also {
            coordinatorDelegate?.let { delegate ->
                it.register(delegate)
            }
        }
        return machine
    }

    override fun getAvailableActions(): List<Action> {
        return availableActions
    }

    override fun getMachineTypeName(): String {
        return machineTypeName
    }

    /**
     * The list is built once at construction, so every call returns the same three or four
     * entries.
     */
    override fun getUuids(): List<String> {
        return uuids
    }

    override fun registerDelegate(delegate: CoordinatorDelegate) {
        coordinatorDelegate  = delegate
    }

    companion object
}

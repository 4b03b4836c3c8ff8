/*
 * Builds a MockMachineInternal from simulator settings. It passes the helpers through unchanged
 * and renames most values on the way, e.g. machineSN to serialNumber, errorLogRate to
 * errorLogsRate, updateValidator to validator and dataTranslator to translator. Nothing is checked
 * or converted: rssi stays a String and both rates go on as the given Ints. The factory keeps no
 * state, so each call gives an independent machine that shares only the helpers handed in.
 */
package com.lanrevo.mse.iot.msl.mock.machine.factory

import com.lanrevo.mse.iot.msl.mock.machine.MockMachineInternal
import com.lanrevo.mse.iot.msl.mock.machine.nonce.NonceGenerator
import com.lanrevo.mse.iot.msl.mock.update.data.mapper.UpdateDataMapper
import com.lanrevo.mse.iot.msl.mock.update.upload.UploadFilesHelper
import com.lanrevo.mse.iot.msl.mock.update.validation.ValidateUpdateHelper
import com.lanrevo.mse.iot.msl.mock.utils.thread.RunnableExecutor
import com.lanrevo.mse.iot.msl.mock.utils.translation.MockMachineDataTranslator

/**
 * Used only through its companion, e.g. MockMachineFactory.make(...).
 */
class MockMachineFactory {
    /**
     * Every argument in the constructor call is named, so reordering the MockMachineInternal
     * parameters cannot silently swap the many String and Int values, such as keyId and address.
     */
    companion object {
        /**
         * The simulated machine's identity: the cover cap angle stands in the brand position, the
         * ICCID as key id, the cardinality as protocol, the MAC address as address and the
         * signature id as pairing access key.
         */
        @Suppress("LongParameterList")
        fun make(
            name: String,
            firmwareVersion: String,
            machineSN: String,
            machineTypeName: String,
            coverCapAngle: Int,
            iccid: String,
            rssi: String,
            cardinality: Int,
            macAddress: String,
            signatureID: String,
            errorRate: Int,
            errorLogRate: Int,
            executor: RunnableExecutor,
            dataTranslator: MockMachineDataTranslator<MockMachineInternal>,
            nonceGenerator: NonceGenerator,
            updateValidator: ValidateUpdateHelper,
            uploadFilesHelper: UploadFilesHelper,
            updateDataMapper: UpdateDataMapper,
        ): MockMachineInternal = MockMachineInternal(
            firmwareVersion = firmwareVersion,
            name = name,
            serialNumber = machineSN,
            type = machineTypeName,
            brandId = coverCapAngle,
            keyId = iccid,
            rssi = rssi,
            protocol = cardinality,
            address = macAddress,
            pairingAccessKey = signatureID,
            errorRate = errorRate,
            errorLogsRate = errorLogRate,
            executor = executor,
            translator = dataTranslator,
            nonceGenerator = nonceGenerator,
            validator = updateValidator,
            uploadHelper = uploadFilesHelper,
            updateDataMapper = updateDataMapper,
        )
    }
}

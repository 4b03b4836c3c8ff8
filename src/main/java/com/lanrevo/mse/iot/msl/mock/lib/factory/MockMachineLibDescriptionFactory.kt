/*
 * Assembles a MockMachineLibDescription and its whole dependency graph for one machine type name
 * and a pair of error rates. The update chain is built from the bottom up: an ECDSA signature
 * feeds the validator, which feeds the update validator, while the crypto object feeds the file
 * crypto, and both meet in the upload helper. The translator and the description then receive the
 * same executor, nonce generator, update validator, upload helper and mapper instances, so created
 * and deserialized machines share them.
 */
package com.lanrevo.mse.iot.msl.mock.lib.factory

import android.content.Context

import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.lanrevo.mse.iot.msl.mock.lib.MockMachineLibDescription
import com.lanrevo.mse.iot.msl.mock.machine.MockMachineInternal
import com.lanrevo.mse.iot.msl.mock.machine.nonce.impl.NonceGeneratorImpl
import com.lanrevo.mse.iot.msl.mock.machine.serial.impl.SerialGeneratorImpl
import com.lanrevo.mse.iot.msl.mock.update.crypto.impl.UpdateFileCryptoImpl
import com.lanrevo.mse.iot.msl.mock.update.data.mapper.UpdateDataMapper
import com.lanrevo.mse.iot.msl.mock.update.upload.impl.UploadFilesHelperImpl
import com.lanrevo.mse.iot.msl.mock.update.validation.impl.ValidateUpdateHelperImpl
import com.lanrevo.mse.iot.msl.mock.utils.crypto.impl.CryptoImpl
import com.lanrevo.mse.iot.msl.mock.utils.thread.impl.RunnableExecutorImpl
import com.lanrevo.mse.iot.msl.mock.utils.translation.MockMachineDataTranslator
import com.lanrevo.mse.iot.msl.mock.utils.translation.impl.MockMachineDataTranslatorImpl
import com.lanrevo.mse.iot.msl.mock.utils.uuid.impl.UUIDGeneratorImpl
import com.lanrevo.mse.iot.msl.mock.utils.validation.impl.ValidatorImpl

import java.security.NoSuchAlgorithmException
import java.security.Signature

class MockMachineLibDescriptionFactory {
    companion object {
        @Suppress("LongParameterList")
        @Throws(NoSuchAlgorithmException::class)
        fun make(
            type: String,
            errorRate: Int,
            errorLogsRate: Int,
            context: Context
        ): MachineLibDescription {
            // The fixed value is appended after the three random UUIDs, so it becomes the fourth
            // entry that the description reports.
            val uuidGenerator = UUIDGeneratorImpl().apply {
                fixedUuid = "6fd40000-4a62-11e5-885d-feff819cdc9f"
            }
            val serialGenerator = SerialGeneratorImpl()
            val executor = RunnableExecutorImpl()
            val nonceGenerator = NonceGeneratorImpl()

            // Signature.getInstance throws NoSuchAlgorithmException when no installed provider
            // supports SHA256withECDSA, which is why make declares that exception.
            val signature = Signature.getInstance("SHA256withECDSA")

            val validator = ValidatorImpl(signature)

            val updateValidator = ValidateUpdateHelperImpl(validator)

            val crypto = CryptoImpl()

            val updateFileCrypto = UpdateFileCryptoImpl(crypto)

            // The upload helper receives the same executor that is later passed to the translator
            // and the description, so all of them hold one executor instance.
            val uploadFilesHelper = UploadFilesHelperImpl(
                validateUpdateHelper = updateValidator,
                fileCrypto = updateFileCrypto,
                executor = executor
            )

            val updateDataMapper: UpdateDataMapper = UpdateDataMapper()

            // The translator receives the same type string as the description below, which keeps
            // both on one machine type name.
            val dataTranslator: MockMachineDataTranslator<MockMachineInternal> = MockMachineDataTranslatorImpl(
                machineTypeName = type,
                executor = executor,
                nonceGenerator = nonceGenerator,
                updateValidator = updateValidator,
                uploadFilesHelper = uploadFilesHelper,
                updateDataMapper = updateDataMapper
            )

            return MockMachineLibDescription(
                errorRate = errorRate,
                errorLogsRate = errorLogsRate,
                machineTypeName = type,
                uuidGenerator = uuidGenerator,
                serialGenerator = serialGenerator,
                executor = executor,
                nonceGenerator = nonceGenerator,
                translator = dataTranslator,
                validator = updateValidator,
                uploadHelper = uploadFilesHelper,
                updateDataMapper = updateDataMapper
            )
        }
    }
}

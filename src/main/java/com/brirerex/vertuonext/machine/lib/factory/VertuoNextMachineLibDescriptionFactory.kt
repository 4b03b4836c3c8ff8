/*
 * Builds a MachineLibDescription for VertuoNext machines by creating each collaborator once and
 * wiring the same instances into both the data translator and the description. Construction
 * follows dependency order: the signature validator feeds the validation helper; that helper, the
 * file crypto and the executor feed the upload helper; and the helpers, the nonce generator and
 * the mapper feed the translator. Signature.getInstance throws NoSuchAlgorithmException when no
 * provider offers SHA256withECDSA, and then make fails before anything else is built. The type
 * reaches both the translator and the description, while the context goes only to the description.
 */
package com.brirerex.vertuonext.machine.lib.factory

import android.content.Context
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.brirerex.vertuonext.machine.lib.VertuoNextMachineLibDescription
import com.brirerex.vertuonext.machine.nonce.impl.NonceGeneratorImpl
import com.brirerex.vertuonext.machine.serial.impl.SerialGeneratorImpl
import com.brirerex.vertuonext.machine.updatecrypto.impl.UpdateFileCryptoImpl
import com.brirerex.vertuonext.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vertuonext.machine.updateupload.impl.UploadFilesHelperImpl
import com.brirerex.vertuonext.machine.updatevalidation.impl.ValidateUpdateHelperImpl
import com.brirerex.vertuonext.machine.utils.crypto.impl.CryptoImpl
import com.brirerex.vertuonext.machine.utils.thread.impl.RunnableExecutorImpl
import com.brirerex.vertuonext.machine.utils.translation.impl.VertuoNextMachineDataTranslatorImpl
import com.brirerex.vertuonext.machine.utils.uuid.impl.UUIDGeneratorImpl
import com.brirerex.vertuonext.machine.utils.validation.impl.ValidatorImpl
import java.security.Signature

/**
 * Holds no state; make is reached through the companion.
 */
class VertuoNextMachineLibDescriptionFactory {
    companion object {
        /**
         * errorRate and errorLogsRate are accepted but not used in building the description.
         */
        fun make(
            type: String,
            errorRate: Int,
            errorLogsRate: Int,
            context: Context
        ): MachineLibDescription {
            // Every make call creates fresh collaborators, so separate descriptions share none of
            // them.
            val uuidGenerator = UUIDGeneratorImpl()
            val serialGenerator = SerialGeneratorImpl()
            val executor = RunnableExecutorImpl()
            val nonceGenerator = NonceGeneratorImpl()
            // One validation helper and upload helper are shared by the translator and the description
            val validateUpdateHelper = ValidateUpdateHelperImpl(
                ValidatorImpl(
                    Signature.getInstance("SHA256withECDSA")!!
                ),
            )
            // Uploads validate through the same helper instance the translator and description
            // receive, and run on the same executor.
            val uploadFilesHelper = UploadFilesHelperImpl(
                validateUpdateHelper,
                UpdateFileCryptoImpl(
                    CryptoImpl()
                ),
                executor
            )
            val updateDataMapper = UpdateDataMapper()
            // The same nonce generator, helpers and mapper go to both the translator and the
            // description, so machines deserialized by the translator and machines created from a
            // scan share these objects.
            val translator = VertuoNextMachineDataTranslatorImpl(
                type,
                nonceGenerator,
                validateUpdateHelper,
                uploadFilesHelper,
                updateDataMapper
            )
            // The type string becomes the machine type name. No bluetooth device is passed, since
            // each scanned machine takes its device from the scan parameters.
            return VertuoNextMachineLibDescription(
                type,
                uuidGenerator,
                serialGenerator,
                executor,
                nonceGenerator,
                translator,
                validateUpdateHelper,
                uploadFilesHelper,
                updateDataMapper,
                null,
                context
            )
        }
    }
}

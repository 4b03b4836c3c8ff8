/*
 * Wires one set of helpers per make call. createMachine passes the same validator, upload helper,
 * nonce generator and mapper to every machine, and the translator is built with those same
 * instances. type becomes both the description's machine type name and the translator's type.
 */
package com.brirerex.vmini.machine.lib.factory

import android.content.Context
import com.brirerex.vmini.machine.lib.VMiniMachineLibDescription
import com.brirerex.vmini.machine.nonce.impl.NonceGeneratorImpl
import com.brirerex.vmini.machine.updatecrypto.impl.UpdateFileCryptoImpl
import com.brirerex.vmini.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vmini.machine.updateupload.impl.UploadFilesHelperImpl
import com.brirerex.vmini.machine.updatevalidation.impl.ValidateUpdateHelperImpl
import com.brirerex.vmini.machine.utils.crypto.impl.CryptoImpl
import com.brirerex.vmini.machine.utils.thread.impl.RunnableExecutorImpl
import com.brirerex.vmini.machine.utils.translation.impl.VMiniMachineDataTranslatorImpl
import com.brirerex.vmini.machine.utils.validation.impl.ValidatorImpl
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import java.security.Signature

class VMiniMachineLibDescriptionFactory {
    companion object {
        /**
         * errorRate and errorLogsRate are accepted, like the other machine libraries' factories,
         * and not used.
         */
        fun make(type: String, errorRate: Int, errorLogsRate: Int, context: Context): MachineLibDescription {
            val nonceGenerator = NonceGeneratorImpl()
            // Signature.getInstance throws NoSuchAlgorithmException when no provider supports
            // SHA256withECDSA, so make can throw here after only the nonce generator exists.
            val validateUpdateHelper = ValidateUpdateHelperImpl(ValidatorImpl(Signature.getInstance("SHA256withECDSA")))
            // The upload helper is given the same validation helper that the translator and the
            // description use.
            val uploadFilesHelper = UploadFilesHelperImpl(validateUpdateHelper, UpdateFileCryptoImpl(CryptoImpl()), RunnableExecutorImpl())
            val updateDataMapper = UpdateDataMapper()
            val translator = VMiniMachineDataTranslatorImpl(type, nonceGenerator, validateUpdateHelper, uploadFilesHelper, updateDataMapper)
            return VMiniMachineLibDescription(
                type, nonceGenerator, translator, validateUpdateHelper, uploadFilesHelper, updateDataMapper, context
            )
        }
    }
}

/*
 * Builds a VMiniMachine by passing every argument to its constructor unchanged and in the same
 * order, with no defaults or checks added.
 */
package com.brirerex.vmini.machine.factory

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.brirerex.vmini.machine.machine.VMiniMachine
import com.brirerex.vmini.machine.nonce.NonceGenerator
import com.brirerex.vmini.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vmini.machine.updateupload.UploadFilesHelper
import com.brirerex.vmini.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vmini.machine.utils.translation.VMiniMachineDataTranslator

class VMiniMachineFactory {
    companion object {
        /**
         * Arguments are passed by position, so their order must match VMiniMachine's constructor.
         * Several share a type, such as the Strings name, commercialDescription and serialNumber,
         * and a mismatch would swap them with no error.
         */
        fun make(
            name: String,
            commercialDescription: String,
            serialNumber: String,
            machineType: String,
            brandId: Int,
            coinIdx: Int,
            address: String,
            rssi: Int,
            manufacturerSpecificData: ByteArray,
            deserializer: VMiniMachineDataTranslator<VMiniMachine>,
            nonceGenerator: NonceGenerator,
            validator: ValidateUpdateHelper,
            uploadHelper: UploadFilesHelper,
            updateDataMapper: UpdateDataMapper,
            bluetoothDevice: BluetoothDevice?,
            context: Context,
            deviceAddress: String,
        ): VMiniMachine = VMiniMachine(
            name, commercialDescription, serialNumber, machineType, brandId, coinIdx, address, rssi,
            manufacturerSpecificData, deserializer, nonceGenerator, validator, uploadHelper,
            updateDataMapper, bluetoothDevice, context, deviceAddress
        )
    }
}

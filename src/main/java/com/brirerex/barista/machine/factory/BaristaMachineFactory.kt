/*
 * Builds a BaristaMachine from discovered device data, a translator and a nonce generator. Each
 * new machine gets null in the slot after the signal strength and starts with a pairing key state
 * of UNKNOWN. The key ID goes in second position, right after the firmware version.
 */
package com.brirerex.barista.machine.factory

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.brirerex.barista.machine.machine.BaristaMachine
import com.brirerex.barista.machine.machine.models.PairingKeyState
import com.brirerex.barista.machine.nonce.NonceGenerator
import com.brirerex.barista.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.barista.machine.updateupload.UploadFilesHelper
import com.brirerex.barista.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.barista.machine.utils.translation.BaristaMachineDataTranslator

class BaristaMachineFactory {
    companion object {
        /**
         * The context must be non-null, because the !! operator throws a NullPointerException when
         * it is missing. Callers on this path therefore always have to supply one.
         */
        fun make(
            name: String,
            firmwareVersion: String,
            serialNumber: String,
            type: String,
            brandId: Int,
            protocol: Int,
            address: String,
            rssi: Int,
            manufacturerSpecificData: ByteArray,
            translator: BaristaMachineDataTranslator<BaristaMachine>,
            nonceGenerator: NonceGenerator,
            validator: ValidateUpdateHelper,
            uploadHelper: UploadFilesHelper,
            updateDataMapper: UpdateDataMapper,
            bluetoothDevice: BluetoothDevice?,
            context: Context?,
            keyId: String,
            ): BaristaMachine =
           BaristaMachine(
               firmwareVersion, keyId, name, serialNumber, type, brandId, protocol, address, rssi,
               null, PairingKeyState.UNKNOWN, manufacturerSpecificData,
               translator = translator, nonceGenerator = nonceGenerator,
               bluetoothDevice = bluetoothDevice, context = context!!
           )

    }
}

/*
 * Builds a VertuoNextMachine from values gathered during discovery and passes them to the machine
 * constructor under its own parameter names. Scan-supplied fields such as name, address, signal
 * strength and raw manufacturer data go in unchanged. The translator, nonce generator and
 * Bluetooth device go in alongside them, for the machine to keep.
 */
package com.brirerex.vertuonext.machine.factory

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.brirerex.vertuonext.machine.machine.VertuoNextMachine
import com.brirerex.vertuonext.machine.machine.models.PairingKeyState
import com.brirerex.vertuonext.machine.nonce.NonceGenerator
import com.brirerex.vertuonext.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vertuonext.machine.updateupload.UploadFilesHelper
import com.brirerex.vertuonext.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vertuonext.machine.utils.translation.VertuoNextMachineDataTranslator

class VertuoNextMachineFactory {
    companion object {
        /**
         * Requires a non-null context: if context is null, the call throws a NullPointerException,
         * even though the parameter type allows null.
         */
        fun make(name: String,
                 firmwareVersion: String,
                 serialNumber: String,
                 type: String,
                 brandId: Int,
                 protocol: Int,
                 address: String,
                 rssi: Int,
                 manufacturerSpecificData: ByteArray,
                 translator: VertuoNextMachineDataTranslator<VertuoNextMachine>,
                 nonceGenerator: NonceGenerator,
                 validator: ValidateUpdateHelper,
                 uploadHelper: UploadFilesHelper,
                 updateDataMapper: UpdateDataMapper,
                 bluetoothDevice: BluetoothDevice?,
                 context: Context?,
                 keyId: String): VertuoNextMachine {
            
            // Every new machine starts with no image URL and an UNKNOWN pairing key state. Here
            // protocol becomes protocolVersion and rssi becomes rssiStrength.
            return VertuoNextMachine(firmwareVersion = firmwareVersion,
                keyId = keyId,
                name = name,
                serialNumber = serialNumber,
                type = type,
                brandId = brandId,
                protocolVersion = protocol,
                bluetoothAddress = address,
                rssiStrength = rssi,
                imageUrl = null,
                pairingKeyState = PairingKeyState.UNKNOWN,
                manufacturerData = manufacturerSpecificData,
                machineDataTranslator = translator,
                nonceGenerator = nonceGenerator,
                bluetoothDevice = bluetoothDevice,
                context = context!!)

        }
    }
}

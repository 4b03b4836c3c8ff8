/*
 * Collects BLE scan results into a public list of BLEObject, keeping each result's device, scan
 * record and RSSI, with the RSSI stored as a string under a fixed key. Single results are matched
 * by device address, so a repeated device updates its entry in place. Batch results are appended
 * as they come. ScanManagerImpl clears the list before each scan and reads it on stop.
 */
package com.lanrevo.mse.iot.coord.coordinator.scan.callback

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject

class DevicesCallbackLe:ScanCallback() {
    val devices = mutableListOf<BLEObject>()

    fun clear() = devices.clear()

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        super.onBatchScanResults(results)
        // A null batch adds nothing, and batch entries are not matched against addresses already
        // in the list.
        devices.addAll(results?.map {
            BLEObject(
                bluetoothDevice = it.device,
                scanRecord = it.scanRecord,
                additionalInfo = mutableMapOf<String,String>().also { result ->
                    result["RSSI-strengh"] = it.rssi.toString()
                }
            )
        }?: listOf())
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        result?.device?.also { device ->
            if(devices.any { it.bluetoothDevice.address == device.address }) {
                devices.firstOrNull { it.bluetoothDevice.address == device.address }.also {
                    it?.scanRecord = result.scanRecord
                    it?.additionalInfo?.set("RSSI-strengh",result.rssi.toString())
                }
            }
            else {
                devices.add(
                    BLEObject(
                        bluetoothDevice = result.device,
                        scanRecord = result.scanRecord,
                        additionalInfo = mutableMapOf<String,String>().also { data ->
                            data["RSSI-strengh"] = result.rssi.toString()
                        }
                    )
                )
            }
        }
    }

}

/*
 * Runs one timed BLE scan at a time. scan gets the permission causes and adds BUSY if a scan is
 * running, and any cause goes to onError with nothing started. Otherwise it filters by service
 * UUID, clears and starts the shared DevicesCallbackLe, marks BUSY and posts a timeout that calls
 * stop. stop hands the collected devices to the stored callback and marks FREE, and release does
 * the same without delivering devices.
 */
package com.lanrevo.mse.iot.coord.coordinator.scan.manager.impl

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.ParcelUuid
import androidx.annotation.RequiresPermission
import com.lanrevo.mse.iot.coord.coordinator.exceptions.ScanErrorException
import com.lanrevo.mse.iot.coord.coordinator.logger.CoordinatorLogger
import com.lanrevo.mse.iot.coord.coordinator.logger.model.LogType
import com.lanrevo.mse.iot.coord.coordinator.scan.callback.DevicesCallbackLe
import com.lanrevo.mse.iot.coord.coordinator.scan.manager.ScanManager
import com.lanrevo.mse.iot.coord.coordinator.scan.models.STATUS
import com.lanrevo.mse.iot.coord.coordinator.scan.permissions.Cause
import com.lanrevo.mse.iot.coord.coordinator.scan.permissions.ScanPermissionsValidator
import java.util.UUID

open class ScanManagerImpl(
    private val handler:Handler,
    private val bluetoothAdapter:BluetoothAdapter?,
    private val causesEvaluator: ScanPermissionsValidator,
    private val callbackLe: DevicesCallbackLe
):ScanManager {

    private var status:STATUS = STATUS.FREE
    private var callback: ScanManager.ScanManagerCallback? = null
    private val logger = CoordinatorLogger.getInstance()

    private val timeoutRunnable = Runnable { stop() }

    private fun checkCauses(
        scanCallback: ScanManager.ScanManagerCallback?
    ):Boolean {
        // The anonymous object's enclosing method is checkCauses, so its name, which may be null,
        // ends the log tag.
        val methodName = object : Any() {}.javaClass.enclosingMethod?.name
        // Returning false for a null callback lets the caller go on without any check.
        if(scanCallback == null) return false
        val causes = causesEvaluator.getCauses().toMutableList()
        if(status == STATUS.BUSY) {
            logEvent(methodName, LogType.ERROR, "A scan process is already in process")
            causes.add(Cause.BUSY)
        }
        // True tells scan to return, and every cause, permission causes and BUSY together, goes
        // out in one exception.
        if(causes.isNotEmpty()) {
            scanCallback.onError(ScanErrorException(causes = causes.toTypedArray()))
            return true
        }
        return false
    }

    private fun resolveScanTime(time: Long?, defaultTime: Long): Long {
        // Null, zero or negative values fall back to the default, so 0 or -1 gives 5000 ms while
        // 3000 stays 3000.
        return if(time == null || time <= 0) {
            defaultTime
        } else {
            time
        }
    }

    private fun logEvent(method: String?, type: LogType, description: String) {
        val tag = "${this::class.java.`package`?.name}.${this::class.java.name}.${method}"
        // With no logger instance, nothing is logged.
        logger?.sendLog(tag,type,description)
    }

    override fun getCauses(): Array<Cause> {
        return causesEvaluator.getCauses()
    }

    @SuppressLint("MissingPermission")
    override fun release() {
        // Clearing every message removes the pending timeout, so it cannot call stop after
        // release.
        handler.removeCallbacksAndMessages(null)
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(callbackLe)
        status = STATUS.FREE
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(allOf = ["android.permission.BLUETOOTH","android.permission.BLUETOOTH_ADMIN"])
    override fun scan(uuids: Array<UUID>, callback: ScanManager.ScanManagerCallback, time: Long?) {
        // Stored after the checks, so a rejected call keeps the callback of a running scan.
        if(checkCauses(callback)) return
        this.callback = callback
        // An empty uuids array gives no filters, and the Android scanner treats that as matching
        // every device.
        val filters = mutableListOf<ScanFilter>().also {
            uuids.forEach { uuid ->
                it.add(
                    ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid(uuid))
                    .build()
                )
            }
        }
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()
        logEvent(object : Any() {}.javaClass.enclosingMethod?.name,
                LogType.INFO,
                "Scan process initialized"
            )
        // The list is cleared before starting so results from a previous scan are not delivered
        // again.
        callbackLe.clear()
        bluetoothAdapter?.bluetoothLeScanner?.startScan(filters,scanSettings, callbackLe)
        // BUSY is set even when the adapter or scanner is null, and the timeout then still runs
        // stop, which delivers an empty list.
        status = STATUS.BUSY
        handler.postDelayed(timeoutRunnable, resolveScanTime(time, ScanManager.DEFAULT_SCAN_TIME))
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(allOf = ["android.permission.BLUETOOTH","android.permission.BLUETOOTH_ADMIN"])
    override fun stop() {
        logEvent(object : Any() {}.javaClass.enclosingMethod?.name,
            LogType.INFO,
            "Scan process stopped"
        )
        // The timeout is removed so a manual stop is not followed by a second stop and a second
        // delivery.
        handler.removeCallbacks(timeoutRunnable)
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(callbackLe)
        // Delivered on every stop, including a manual stop; the pending timeout is removed
        // above.
        callback?.devicesDiscovered(callbackLe.devices.toTypedArray())
        status = STATUS.FREE
    }
}

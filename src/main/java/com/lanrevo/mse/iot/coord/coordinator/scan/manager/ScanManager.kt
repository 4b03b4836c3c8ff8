package com.lanrevo.mse.iot.coord.coordinator.scan.manager

import androidx.annotation.RequiresPermission
import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.coordinator.scan.permissions.Cause
import java.util.UUID

interface ScanManager {

    companion object {
        /**
         * Milliseconds, so 5000 stops a scan after five seconds.
         */
        const val DEFAULT_SCAN_TIME = 5000L
    }

    /**
     *
     * Callback to handler scan events
     *
     */
    interface ScanManagerCallback {
        /**
         * Called once per scan when it stops, with every device collected during that scan.
         */
        fun devicesDiscovered(devices:Array<BLEObject>)
        fun onError(error:Throwable)
    }

    /**
     * Reasons a scan cannot start now; an empty array means none were found.
     */
    fun getCauses():Array<Cause>

    /**
     * Method to release handler
     */
    fun release()

    /**
     *
     * method to start ble scan
     *
     * @param uuids: Represents an array of uuids where the scan is going to look for
     * @param callback: it is used to handler events from the scan
     * @param time: timeout value to stop scan (default 5 seconds)
     *
     */
    @RequiresPermission(allOf = ["android.permission.BLUETOOTH","android.permission.BLUETOOTH_ADMIN"])
    fun scan(uuids:Array<UUID>, callback: ScanManagerCallback, time:Long? = DEFAULT_SCAN_TIME)

    /**
     *
     * method to stop ble scan
     *
     */
    @RequiresPermission(allOf = ["android.permission.BLUETOOTH","android.permission.BLUETOOTH_ADMIN"])
    fun stop()
}

/*
 * Collects SDK log entries in a process-wide singleton, forwarding each to a listener and to
 * Timber under tag SDK_LOGS. init must run first, since getInstance returns null until then.
 */
package com.lanrevo.mse.iot.coord.coordinator.logger

import com.lanrevo.mse.iot.coord.coordinator.logger.model.CoordinatorLog
import com.lanrevo.mse.iot.coord.coordinator.logger.model.LogType

import timber.log.Timber

class CoordinatorLogger private constructor() {

    private var logsListener: ((List<CoordinatorLog>) -> Unit)? = null

    private val logs: MutableList<CoordinatorLog> = mutableListOf()

    /**
     * Replaces any previous listener and immediately replays the entries gathered so far.
     */
    fun registerLogsListener(logsListener: (List<CoordinatorLog>) -> Unit) {
        this.logsListener = logsListener
        logsListener.invoke(logs)
    }

    /**
     * Does nothing unless init received true. Example: after init(true), two calls leave two
     * entries and invoke the listener twice, with one then two entries.
     */
    fun sendLog(packageName: String, type: LogType, description: String) {
        if (debugMode) {
            val log = CoordinatorLog(
                    timestamp = System.currentTimeMillis(),
                    packageName = packageName,
                    logType = type,
                    description = description
            )
            logs.add(log)
            // The listener receives the live list itself, so it keeps growing after the call.
            logsListener?.invoke(logs)
            when (type) {
                LogType.INFO -> Timber.tag(TAG).i(description)
                LogType.ERROR -> Timber.tag(TAG).e(description)
            }
        }
    }

    companion object {

        private var debugMode = false

        private var instance: CoordinatorLogger? = null

        private const val TAG = "SDK_LOGS"

        fun getInstance(): CoordinatorLogger? = instance

        fun init(isDebugMode: Boolean = false) {
            debugMode = isDebugMode
            instance = CoordinatorLogger()
        }
    }
}

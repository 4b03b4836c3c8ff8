/*
 * Writes to logcat with the tag loggerName. The debug flag is fixed at construction, so a disabled
 * logger drops every message.
 */
package com.lanrevo.nespresso.coreos.log

import android.util.Log

/**
 * Writes debug messages to logcat under [loggerName], only while [enableDebugMode] is on.
 */
class NNLoggerImpl(
    private val loggerName: String,
    private val enableDebugMode: Boolean,
) : NNLogger {

    override fun d(message: String) {
        if (enableDebugMode) {
            Log.d(loggerName, message)
        }
    }
}

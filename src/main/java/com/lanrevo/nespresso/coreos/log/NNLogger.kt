/*
 * Lets callers write debug lines without knowing where they go.
 */
package com.lanrevo.nespresso.coreos.log

/**
 * A debug logger.
 */
interface NNLogger {
    fun d(message: String)
}

/*
 * Each posted task becomes an ErrorRunnable queued on this executor's Handler. release drops every
 * task still waiting, but a task already running finishes.
 */
package com.lanrevo.mse.iot.msl.mock.utils.thread.impl

import android.os.Handler
import com.lanrevo.mse.iot.msl.mock.utils.error.ErrorRunnable
import com.lanrevo.mse.iot.msl.mock.utils.thread.RunnableExecutor

/**
 * Implementation of the [RunnableExecutor] interface.
 */
class RunnableExecutorImpl : RunnableExecutor {

    /**
     * The no-argument Handler binds to the creating thread's Looper, so construction needs a
     * thread with a Looper.
     */
    private val handler = Handler()

    /**
     * A new ErrorRunnable per call, so each task rolls its own outcome; delay is in milliseconds.
     */
    override fun postDelayed(errorRate: Int, error: () -> Unit, success: () -> Unit, delay: Long) {
        val runnable = ErrorRunnable(errorRate, error, success)

        handler.postDelayed(runnable, delay)
    }

    override fun release() {
        // A null token removes every pending runnable posted by this executor.
        handler.removeCallbacksAndMessages(null)
    }
}

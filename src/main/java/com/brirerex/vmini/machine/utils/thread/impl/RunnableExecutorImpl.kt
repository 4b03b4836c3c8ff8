/*
 * removeCallbacksAndMessages(null) matches every token, so release cancels all delayed work posted
 * through this instance; the handler stays usable for later posts.
 */
package com.brirerex.vmini.machine.utils.thread.impl

import android.os.Handler
import android.os.Looper
import com.brirerex.vmini.machine.utils.thread.RunnableExecutor

/**
 * Implementation of the [RunnableExecutor] interface on the main thread's looper.
 */
class RunnableExecutorImpl : RunnableExecutor {

    private val handler = Handler(Looper.getMainLooper())

    override fun postDelayed(runnable: () -> Unit, delay: Long) {
        handler.postDelayed(runnable, delay)
    }

    override fun release() {
        handler.removeCallbacksAndMessages(null)
    }
}

/*
 * Delays work, and cancels everything still pending with one release call.
 */
package com.brirerex.vmini.machine.utils.thread

interface RunnableExecutor {
    /**
     * Posts the runnable to run after [delay] milliseconds.
     */
    fun postDelayed(runnable: () -> Unit, delay: Long)

    /**
     * Release the handler removing all callbacks.
     */
    fun release()
}

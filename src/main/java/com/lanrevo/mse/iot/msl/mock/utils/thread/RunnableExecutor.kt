/*
 * Contract for delayed work whose outcome is drawn against an error rate when it runs, plus
 * cancellation of all pending work at once. The defaults give rate 0 and a no-op error action, so
 * a caller passing only success and delay always gets success.
 */
package com.lanrevo.mse.iot.msl.mock.utils.thread

interface RunnableExecutor {
    /**
     * Posts the runnable with an error or success after a delay, assign a success rate or default error rate to 0.
     *
     * [error] is a lambda function called when the error occurs because of the error rate.
     * [success] is a lambda function called when the execution is successful.
     */
    fun postDelayed(errorRate: Int = 0, error: () -> Unit = ::emptyAction, success: () -> Unit, delay: Long)

    /**
     * Release the handler removing all callbacks.
     */
    fun release()

    companion object {
        // Default error action, so callers that only pass success see nothing happen on failure.
        private fun emptyAction() {
            // NOP
        }
    }
}

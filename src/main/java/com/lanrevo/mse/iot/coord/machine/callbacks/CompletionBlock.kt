/*
 * A general answer: an error, or a result whose type depends on the step.
 */
package com.lanrevo.mse.iot.coord.machine.callbacks

interface CompletionBlock {
    fun onProcessCompleted(throwable: Throwable?, result: Any?)
}

/*
 * A Runnable that, each time it runs, draws a random roll and runs exactly one of its two actions
 * on the running thread. RunnableExecutorImpl builds one per posted task, so the roll is made when
 * the delay expires, not when the task is posted.
 */
package com.lanrevo.mse.iot.msl.mock.utils.error

import kotlin.random.Random

/**
 * Class to create a [Runnable] which runs either the error action or the success action based on the received [errorRate].
 */
class ErrorRunnable(private val errorRate: Int, private val errorAction: () -> Unit, private val successAction: () -> Unit) :
    Runnable {

    /**
     * Rates outside 0..100 are clamped, so -5 acts as 0 and 150 acts as 100.
     */
    private val clampedErrorRate: Int
        get() {
            return errorRate.coerceIn(0, 100)
        }

    override fun run() {

        // A fresh generator is seeded from the current millisecond, so two runs in the same
        // millisecond draw the same roll.
        val successPercentage = Random(System.currentTimeMillis()).nextInt(0, 100)

        // The roll is 0..99, so an error rate of 30 fails on rolls 0..29 (30 out of 100), 0 never
        // fails and 100 always fails.
        if (successPercentage >= clampedErrorRate) {
            successAction()
        } else {
            errorAction()
        }
    }
}

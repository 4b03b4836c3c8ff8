package com.lanrevo.us.nespresso.nespressosmartmachines.util

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

/**
 * Checks if _all_ results are a Success.
 */
@Suppress("MemberVisibilityCanBePrivate")
suspend fun <T> allSuccess(vararg results: Deferred<Result<T>>): Boolean {
    // awaitAll throws on the first cancelled or failed Deferred, so getCompleted below only runs
    // when every result has completed.
    awaitAll(*results)
    return results.all { it.getCompleted().isSuccess }
}

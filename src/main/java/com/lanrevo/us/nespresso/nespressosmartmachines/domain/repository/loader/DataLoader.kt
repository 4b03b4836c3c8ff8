/*
 * Generic loader contract with cached data, a StateFlow of LoaderState, and calls to start, reset
 * or await loading.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader

import kotlinx.coroutines.flow.StateFlow

@Suppress("Unused")
interface DataLoader<T> {
    val data: T?
    val state: StateFlow<LoaderState<T>>
    fun load()
    fun cleanup()
    fun clearError()
    suspend fun awaitData(): Result<T>
}

/*
 * Immutable snapshot of a load holding a loading flag, optional data and an optional error, by
 * default not loading and empty.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader

data class LoaderState<out T>(
    val isLoading: Boolean = false,
    val data: T? = null,
    val error: Throwable? = null,
) {
    override fun toString() = "LoaderState(isLoading=$isLoading, data=$data, error=$error)"
}

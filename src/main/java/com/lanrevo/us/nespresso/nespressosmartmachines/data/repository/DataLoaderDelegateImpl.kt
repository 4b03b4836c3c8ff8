/*
 * Runs a single caller-supplied suspend loader at a time in an injected coroutine scope and
 * publishes its loading flag, latest data and latest error as a StateFlow. The loader is set with
 * onLoadData and started by load, which first cancels any job still running. awaitData suspends
 * until a result or an error appears, and clearError and cleanup reset part or all of the state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.di.ComponentCoroutineScope
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoaderDelegate
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DataLoaderDelegateImpl<T> @Inject constructor(
    @ComponentCoroutineScope val scope: CoroutineScope
) : DataLoaderDelegate<T> {

    /**
     * Marks a cancellation caused by a newer load, so the completion handler can tell it apart
     * from any other cancellation.
     */
    class CancelledDueToNewLoading : Exception()

    private val mutableState = MutableStateFlow(LoaderState<T>(isLoading = false, data = null, error = null))

    override val state: StateFlow<LoaderState<T>> get() = mutableState

    override val data: T? get() = mutableState.value.data

    override suspend fun awaitData(): Result<T> {
        // Returns at once if data or an error is already present; otherwise it suspends until an
        // emission carries one of them.
        val loaderState = state.first { it.data != null || it.error != null }
        // Data is checked first, so a state holding both old data and a new error yields success
        // with the old data.
        return loaderState.data?.let { Result.success(it) }
            ?: Result.failure(loaderState.error ?: Exception())
    }

    private var loadJob: Job? = null
    private var loader: (suspend () -> Result<T>)? = null

    override fun onLoadData(block: suspend () -> Result<T>) {
        loader = block
    }

    override fun load() {
        // cancel previous load operation.
        loadJob?.let { job ->
            val cause = CancelledDueToNewLoading()
            // The marker is set as the cause of the CancellationException, which is the field the
            // completion handler inspects.
            job.cancel(CancellationException(cause.toString()).apply { initCause(cause) })
        }
        // launch new load operation
        loadJob = scope.launch {
            mutableState.value = mutableState.value.copy(isLoading = true)
            loader?.invoke()?.let { result ->
                if (result.isSuccess) {
                    // Success replaces the data and clears any earlier error, while a failure
                    // keeps the previous data and only sets the error.
                    mutableState.value = mutableState.value.copy(data = result.getOrNull(), error = null)
                } else {
                    mutableState.value = mutableState.value.copy(error = result.exceptionOrNull())
                }
            }
        }
        // If the job has already finished, the handler runs at once. When a newer load cancelled
        // this job, isLoading stays true because the new job now owns it; normal completion,
        // failure or cleanup's cancel sets it back to false.
        loadJob?.invokeOnCompletion {
            if (it?.cause !is CancelledDueToNewLoading) {
                // consider load operation as completed if other reason of cancellation.
                mutableState.value = mutableState.value.copy(isLoading = false)
            }
        }
    }

    override fun clearError() {
        mutableState.value = mutableState.value.copy(error = null)
    }

    override fun cleanup() {
        loadJob?.cancel()
        // clean state
        mutableState.value = LoaderState(isLoading = false, data = null, error = null)
    }
}

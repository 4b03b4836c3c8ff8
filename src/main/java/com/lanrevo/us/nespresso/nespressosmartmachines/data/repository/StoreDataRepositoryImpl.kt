/*
 * Supplies store data as a singleton that takes its loading state from an injected delegate and
 * gives that delegate the fetch to run. getStores skips the delegate, calling the remote source
 * directly and wrapping the answer in a LoaderState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.model.store.StoresResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteStoreDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.StoreDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoader
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoaderDelegate
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.allSuccess
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow

@Singleton
class StoreDataRepositoryImpl @Inject constructor(
    private val loaderDelegate: DataLoaderDelegate<StoresResponse>,
    private val remoteDataSource: RemoteStoreDataSource
) : StoreDataRepository,
    DataLoader<StoresResponse> by loaderDelegate {
    init {
        // Registered in init, so the loader is set as soon as the singleton exists.
        loaderDelegate.onLoadData {
            coroutineScope {

                val storeInfo = async { remoteDataSource.getStore() }
                val result = allSuccess(storeInfo)


                when (result) {
                    true -> {
                        // getOrNull also gives null when the Result holds a failure, so a failed
                        // fetch and a null store both end as a failure with a bare Exception,
                        // without the original cause.
                        val stores = storeInfo.getCompleted().getOrNull()
                        if (stores != null) {
                            Result.success(stores)
                        } else {
                            Result.failure(Exception())
                        }
                    }

                    false -> Result.failure(Exception())
                }
            }
        }
    }

    override suspend fun getStores() :LoaderState<StoresResponse> {
        val result = remoteDataSource.getStore()
        // Both branches pass false as the first argument; only the data or the exception is filled
        // in.
        return if (result.isSuccess) {
            LoaderState(
                false, result.getOrNull(),
                null
            )
        } else {
            LoaderState(false, null, result.exceptionOrNull())
        }
    }
}

/*
 * Store data served through the shared DataLoader contract, so callers can observe its state flow
 * or call getStores for a single LoaderState result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.nespresso.model.store.StoresResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoader
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState

interface StoreDataRepository : DataLoader<StoresResponse> {

    suspend fun getStores(): LoaderState<StoresResponse>
}

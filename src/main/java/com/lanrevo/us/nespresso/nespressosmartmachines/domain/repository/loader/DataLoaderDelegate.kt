/*
 * Extends DataLoader with onLoadData, which takes the suspending block returning the Result to
 * load.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader

interface DataLoaderDelegate<T> : DataLoader<T> {
    fun onLoadData(block: suspend () -> Result<T>)
}

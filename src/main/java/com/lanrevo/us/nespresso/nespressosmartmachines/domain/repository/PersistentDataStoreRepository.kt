/*
 * Declares coffee-volume news and cup-customisation flags: a count with an argument-free setter, a
 * nullable Boolean Flow saved through a suspend call, and a synchronous Boolean pair.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import kotlinx.coroutines.flow.Flow

interface PersistentDataStoreRepository {
    fun getCoffeeVolumeNewsCount(): Int
    fun setCoffeeVolumeNewsCount()
    fun readCoffeeVolumeNewsState(): Flow<Boolean?>
    suspend fun saveCoffeeVolumeNewsState(completed: Boolean)
    fun setUserEnteredCupCustomisation(userEntered: Boolean)
    fun getUserEnteredCupCustomisation(): Boolean
}

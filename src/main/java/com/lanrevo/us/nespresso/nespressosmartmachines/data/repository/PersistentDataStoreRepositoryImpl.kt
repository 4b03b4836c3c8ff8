/*
 * Reads and writes three keys of NNSecureDataStore: a count of coffee volume news showings, a
 * completion flag for that news and a cup customisation flag. The completion flag is also mirrored
 * in a MutableStateFlow, so observers see each save at once without reading the store again.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Coffee volume news and cup customisation flags in the secure data store; the news state is also
 * published as a flow (null until saved).
 */
class PersistentDataStoreRepositoryImpl @Inject constructor(
    private val dataStore: NNSecureDataStore
) : PersistentDataStoreRepository {

    /**
     * Starts as null when the key was never saved, so readers can tell "unknown" from false; a
     * stored false gives false.
     */
    private val newsState = MutableStateFlow(
        if (dataStore.hasValue(COFFEE_VOLUME_NEWS_STATE)) dataStore.getBoolean(COFFEE_VOLUME_NEWS_STATE, false) else null
    )

    override fun getCoffeeVolumeNewsCount(): Int = dataStore.getInt(COFFEE_VOLUME_NEWS_COUNT, 0)

    override fun setCoffeeVolumeNewsCount() {
        // Example: a stored 2 becomes 3, and with no key saved the default 0 becomes 1.
        dataStore.saveInt(COFFEE_VOLUME_NEWS_COUNT, getCoffeeVolumeNewsCount() + 1)
    }

    override fun readCoffeeVolumeNewsState(): Flow<Boolean?> = newsState

    override suspend fun saveCoffeeVolumeNewsState(completed: Boolean) {
        dataStore.saveBoolean(COFFEE_VOLUME_NEWS_STATE, completed)
        // The store is written before the flow updates, so a collector reacting to the new value
        // finds it already saved.
        newsState.value = completed
    }

    override fun setUserEnteredCupCustomisation(userEntered: Boolean) {
        dataStore.saveBoolean(USER_ENTERED_CUP_CUSTOMISATION, userEntered)
    }

    override fun getUserEnteredCupCustomisation(): Boolean =
        dataStore.getBoolean(USER_ENTERED_CUP_CUSTOMISATION, false)

    companion object {
        private const val COFFEE_VOLUME_NEWS_COUNT = "coffee_volume_news_count"
        private const val COFFEE_VOLUME_NEWS_STATE = "coffee_volume_news_state"
        private const val USER_ENTERED_CUP_CUSTOMISATION = "user_entered_cup_customisation"
    }
}

/*
 * Keeps the proactive rating bookkeeping in the secure store: first and last access timestamps,
 * session and successful core flow counters, the rating popup state and a saved version name.
 * Getters turn missing or invalid stored values into null or a fixed default. Counters grow
 * through read-then-write increments. The first access timestamp is written only while it reads as
 * null. resetAll deletes all six keys so every getter falls back to its default again.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.RatingPopupState
import javax.inject.Inject

class PersistentProactiveRatingDataSourceImpl @Inject constructor(
    secureDataSource: NNSecureDataStore
) : PersistentProactiveRatingDataSource {
    private val dataStore = secureDataSource

    override val firstAccessTimestamp: Long?
        get() {
            // -1 is used as the missing marker; only positive values count as a timestamp, so a
            // stored 0 or any negative value reads as null.
            val ts = dataStore.getLong(KEY_FIRST_ACCESS_TS, -1L)
            return if (ts > 0 ) {
                ts
            } else {
                null
            }
        }

    override val lastAccessTimestamp: Long?
        get() {
            // Same rule as the first access timestamp: -1 when absent, null unless the stored
            // value is positive.
            val ts = dataStore.getLong(KEY_LAST_ACCESS_TS, -1L)
            return if (ts > 0 ) {
                ts
            } else {
                null
            }
        }

    override val successfulCoreFlowCounter: Int
        get() = dataStore.getInt(KEY_CORE_FLOW_COUNTER, 0)

    override val sessionCounter: Int
        get() = dataStore.getInt(KEY_SESSION_COUNTER, 0)

    override val ratingState: RatingPopupState
        get() {
            // The state is saved as the enum constant name; NOT_ELIGIBLE is passed as the default
            // when no state was saved.
            val serialized = dataStore.getString(KEY_RATING_STATE, RatingPopupState.NOT_ELIGIBLE.name)
            // valueOf throws for a name that matches no constant; runCatching turns that into
            // null, so a null or unknown name also yields NOT_ELIGIBLE.
            return runCatching { serialized?.let { RatingPopupState.valueOf(it) } }.getOrNull() ?: RatingPopupState.NOT_ELIGIBLE
        }

    override val savedVersionName: String?
        get() = dataStore.getString(KEY_VERSION_NAME, null)

    override fun saveFirstAccessTimestampIfNeeded(timestamp: Long) {
        // This goes through the getter, so a stored 0 or negative value also counts as unset and
        // is overwritten.
        if (firstAccessTimestamp == null)
            dataStore.saveLong(KEY_FIRST_ACCESS_TS, timestamp)
    }

    override fun saveVersionName(versionName: String) {
        dataStore.saveString(KEY_VERSION_NAME, versionName)
    }

    override fun saveRatingState(state: RatingPopupState) {
        dataStore.saveString(KEY_RATING_STATE, state.name)
    }

    override fun incrementSessionCounter() {
        // Reads the current count through the getter and stores it plus one, e.g. 0 becomes 1 on
        // the first session.
        dataStore.saveInt(KEY_SESSION_COUNTER, sessionCounter + 1)
    }

    override fun incrementSuccessfulCoreFlowCounter() {
        dataStore.saveInt(KEY_CORE_FLOW_COUNTER, successfulCoreFlowCounter + 1)
    }

    override fun updateLastAccessTimestamp(timestamp: Long) {
        dataStore.saveLong(KEY_LAST_ACCESS_TS, timestamp)
    }

    /**
     * After this, timestamps and the version name read null, counters read 0 and the state reads
     * NOT_ELIGIBLE.
     */
    override fun resetAll() {
        dataStore.deleteValue(KEY_SESSION_COUNTER)
        dataStore.deleteValue(KEY_FIRST_ACCESS_TS)
        dataStore.deleteValue(KEY_LAST_ACCESS_TS)
        dataStore.deleteValue(KEY_CORE_FLOW_COUNTER)
        dataStore.deleteValue(KEY_RATING_STATE)
        dataStore.deleteValue(KEY_VERSION_NAME)
    }

    companion object {
        private const val KEY_FIRST_ACCESS_TS = "proactive_rating_first_access_ts"
        private const val KEY_LAST_ACCESS_TS = "proactive_rating_last_access_ts"
        private const val KEY_SESSION_COUNTER = "proactive_rating_session_counter"
        private const val KEY_CORE_FLOW_COUNTER = "proactive_rating_core_flow_counter"
        private const val KEY_VERSION_NAME = "proactive_rating_version_name"
        private const val KEY_RATING_STATE = "proactive_rating_state"
    }
}

package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.RatingPopupState

/**
 * Stored inputs for deciding when to show the rating popup.
 */
interface PersistentProactiveRatingDataSource {
    val firstAccessTimestamp: Long?

    val lastAccessTimestamp: Long?

    val successfulCoreFlowCounter: Int

    /**
     * Counts sessions; 0 when nothing is stored.
     */
    val sessionCounter: Int

    val ratingState: RatingPopupState

    val savedVersionName: String?

    fun updateLastAccessTimestamp(timestamp: Long)

    /**
     * Sets firstAccessTimestamp to given value only if it's null.
     */
    fun saveFirstAccessTimestampIfNeeded(timestamp: Long)

    /**
     * Replaces any earlier stored version name.
     */
    fun saveVersionName(versionName: String)

    fun saveRatingState(state: RatingPopupState)

    /** Increases by 1 the session counter */
    fun incrementSessionCounter()

    /** Increases by 1 the counter of successful core flows */
    fun incrementSuccessfulCoreFlowCounter()

    /** Deletes all stored values */
    fun resetAll()
}

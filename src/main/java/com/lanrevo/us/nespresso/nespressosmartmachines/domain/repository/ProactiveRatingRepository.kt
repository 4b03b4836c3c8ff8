package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.RatingPopupState
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository for tracking criteria used to determine eligibility for proactive app rating popup.
 */
interface ProactiveRatingRepository {

    /**
     * Flow of the current rating state.
     */
    val ratingState: StateFlow<RatingPopupState>

    /**
     * Marks the successful completion of the core user flow.
     */
    suspend fun onCoreFlowCompleted()

    /**
     * Starts the core user flow.
     */
    suspend fun startCoreFlow()

    /**
     * Marks when the core user flow encounters an error.
     */
    suspend fun onCoreFlowError()

    /**
     * Marks when the app is opened.
     */
    suspend fun onAppOpened()

    /**
     * Marks when the rating popup has been displayed to the user.
     */
    suspend fun markPopupShown()

    /**
     * Suspending one-off read, for callers that cannot collect ratingState.
     */
    suspend fun getRatingState(): RatingPopupState
}

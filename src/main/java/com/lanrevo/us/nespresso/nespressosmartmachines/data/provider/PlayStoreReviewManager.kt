/*
 * Runs the Google Play in-app review flow: it requests a ReviewInfo, then launches the flow with
 * it, awaiting each task in the coroutine.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.provider

import android.app.Activity
import android.content.Context

import com.google.android.play.core.review.ReviewManagerFactory

import javax.inject.Inject

import kotlinx.coroutines.tasks.await

import timber.log.Timber

class PlayStoreReviewManager @Inject constructor(
    private val context: Context
) : InAppReviewManager {
    override suspend fun requestReview(activity: Activity): Boolean {
        // A new manager is built on each call, and nothing is cached between requests.
        val reviewManager = ReviewManagerFactory.create(context)
        try {
            val reviewInfo = reviewManager.requestReviewFlow().await()
            reviewManager.launchReviewFlow(activity, reviewInfo).await()
            Timber.d("ProactiveRating requestReview true")
            // True means both tasks finished, not that the user left a review.
            return true
        } catch (ignore: Exception) {
            Timber.d("ProactiveRating requestReview false")
            return false
        }
    }
}

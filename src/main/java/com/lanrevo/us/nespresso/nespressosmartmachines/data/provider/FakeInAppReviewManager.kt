/*
 * Runs the review flow on the Play Core testing fake, so no real store review dialog appears. It
 * is interchangeable with PlayStoreReviewManager through InAppReviewManager.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.provider

import android.app.Activity
import android.content.Context

import com.google.android.play.core.review.testing.FakeReviewManager

import javax.inject.Inject

import kotlinx.coroutines.tasks.await

class FakeInAppReviewManager @Inject constructor(
    context: Context
) : InAppReviewManager {
    private val reviewManager = FakeReviewManager(context)
    override suspend fun requestReview(activity: Activity): Boolean {
        try {
            val reviewInfo = reviewManager.requestReviewFlow().await()
            reviewManager.launchReviewFlow(activity, reviewInfo).await()
            return true
        } catch (ignore: Exception) {
            return false
        }
    }
}

/*
 * Starts an in-app review flow from an activity and returns whether it completed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.provider

import android.app.Activity

interface InAppReviewManager {
    suspend fun requestReview(activity: Activity): Boolean
}

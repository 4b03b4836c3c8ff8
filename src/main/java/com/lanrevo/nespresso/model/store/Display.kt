/*
 * Holds three integer thresholds; instances compare by value as data classes.
 */
package com.lanrevo.nespresso.model.store

data class Display(
    val minimumRecommendationThreshold: Int,
    val minimumReviewsThreshold: Int,
    val minimumBestReviewsThreshold: Int
)

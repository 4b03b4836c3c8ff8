/*
 * Holds four integer rate-limit values, stored exactly as given with no range checks.
 */
package com.lanrevo.nespresso.model.store

data class RateLimiting(
    val maxRequests: Int,
    val windowSeconds: Int,
    val remainingRequests: Int,
    val resetSeconds: Int
)

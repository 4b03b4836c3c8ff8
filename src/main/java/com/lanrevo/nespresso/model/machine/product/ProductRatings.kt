/*
 * Holds a rating code and three nullable Boolean flags, so a missing flag stays null rather than
 * false.
 */
package com.lanrevo.nespresso.model.machine.product

data class ProductRatings(
    val ratingCode: String?,
    val ratingEnabled: Boolean?,
    val ratingPromoted: Boolean?,
    val ratingDisplayedInPush: Boolean?)

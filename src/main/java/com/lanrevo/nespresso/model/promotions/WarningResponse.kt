/*
 * Immutable wrapper around one non-null message string, compared by value.
 */
package com.lanrevo.nespresso.model.promotions

data class WarningResponse(
    val message: String
)

/*
 * Wraps one non-null pattern string in an immutable data class compared by value.
 */
package com.lanrevo.nespresso.model.store

data class QuantityPresentation(
    val pattern: String
)

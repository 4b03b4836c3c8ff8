/*
 * Immutable holder pairing Activation and Display values with a store-isolation flag.
 */
package com.lanrevo.nespresso.model.store

data class ProductRatings(
    val activation: Activation,
    val display: Display,
    val ratingStoreIsolated: Boolean
)

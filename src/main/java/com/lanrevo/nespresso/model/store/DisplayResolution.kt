/*
 * Immutable width and height pair that destructures as (width, height).
 */
package com.lanrevo.nespresso.model.store

data class DisplayResolution(
    val width: Int,
    val height: Int
)

/*
 * Immutable display settings value; adobeConfiguration alone is nullable, so readers must handle
 * its absence.
 */
package com.lanrevo.nespresso.model.store

data class MobileDisplaySettings(
    val brightness: Int,
    val contrast: Int,
    val sharpness: Int,
    val color: String,
    val resolution: DisplayResolution,
    val newsTechnologyFilterDisabled: Boolean,
    val adobeConfiguration: AdobeConfiguration?
)

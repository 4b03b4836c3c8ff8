/*
 * All four fields are nullable; readers must handle each missing.
 */
package com.lanrevo.nespresso.model.store

data class OrderSourceResponse(
    val id: String?,
    val label: String?,
    val internationalLabel: String?,
    val recordingEnabled: Boolean?
)

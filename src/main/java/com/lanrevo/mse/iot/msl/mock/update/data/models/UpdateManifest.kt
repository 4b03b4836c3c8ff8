/*
 * A manifest: its deploy id, an optional request id and its assets.
 */
package com.lanrevo.mse.iot.msl.mock.update.data.models

data class UpdateManifest(
    val requestId: String?,
    val deployId: String,
    val assets: List<Asset>,
)

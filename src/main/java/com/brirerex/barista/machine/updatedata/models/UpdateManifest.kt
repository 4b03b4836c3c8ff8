/*
 * Domain model of one deployment: its deploy id and its assets.
 */
package com.brirerex.barista.machine.updatedata.models

data class UpdateManifest(
    val deployId: String,
    val assets: List<Asset>,
)

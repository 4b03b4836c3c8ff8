/*
 * Model of a manifest: a deploy ID and its assets, without status.
 */
package com.brirerex.vmini.machine.updatedata.models

data class UpdateManifest(
    val deployId: String,
    val assets: List<Asset>
)

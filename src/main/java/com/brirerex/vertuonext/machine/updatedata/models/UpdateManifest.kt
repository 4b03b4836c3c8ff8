/*
 * Groups an update's assets under the deploy id they belong to.
 */
package com.brirerex.vertuonext.machine.updatedata.models

data class UpdateManifest(
    val deployId: String,
    val assets: List<Asset>
)

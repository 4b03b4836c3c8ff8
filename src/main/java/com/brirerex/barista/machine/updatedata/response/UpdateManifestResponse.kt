/*
 * Gson model of the update manifest: a status, a deploy id and the list of assets, each read from
 * its own short JSON key.
 */
package com.brirerex.barista.machine.updatedata.response

import com.google.gson.annotations.SerializedName
import com.brirerex.barista.machine.updatedata.models.StatusResponse

data class UpdateManifestResponse(
    @SerializedName("STR")
    val statusResponse: StatusResponse,
    @SerializedName("DID")
    val deployId: String,
    @SerializedName("AL")
    val assets: List<AssetResponse>,
)

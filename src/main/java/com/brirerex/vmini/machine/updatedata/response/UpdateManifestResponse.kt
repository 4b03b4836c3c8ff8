/*
 * Parsed manifest holding status, deploy ID and asset list; unlike the asset fields, these have no
 * defaults.
 */
package com.brirerex.vmini.machine.updatedata.response

import com.google.gson.annotations.SerializedName
import com.brirerex.vmini.machine.updatedata.models.StatusResponse

data class UpdateManifestResponse(
    @SerializedName("STR")
    val statusResponse: StatusResponse,

    @SerializedName("DID")
    val deployId: String,

    @SerializedName("AL")
    val assets: MutableList<AssetResponse>
)

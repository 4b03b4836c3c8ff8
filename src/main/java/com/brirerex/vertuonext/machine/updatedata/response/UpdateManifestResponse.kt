/*
 * Holds a parsed update manifest with its status, deploy ID and list of assets, each read by Gson
 * from a short JSON key.
 */
package com.brirerex.vertuonext.machine.updatedata.response

import com.google.gson.annotations.SerializedName
import com.brirerex.vertuonext.machine.updatedata.models.StatusResponse

data class UpdateManifestResponse(@SerializedName("STR") val statusResponse: StatusResponse,
                                  @SerializedName("DID") val deployId: String,
                                  @SerializedName("AL") val assets: List<AssetResponse>)

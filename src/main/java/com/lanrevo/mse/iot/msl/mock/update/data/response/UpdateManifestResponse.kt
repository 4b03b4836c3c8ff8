/*
 * Holds the top-level update manifest that Gson decodes: a status, deploy and feature identifiers,
 * and the list of assets.
 */
package com.lanrevo.mse.iot.msl.mock.update.data.response

import com.google.gson.annotations.SerializedName

/**
 * Of these properties, only requestId is declared nullable.
 */
data class UpdateManifestResponse(
    @SerializedName("STR")
    val statusResponse: String,

    @SerializedName("DID")
    val deployId: String,

    @SerializedName("RID")
    val requestId: String?,

    @SerializedName("FV")
    val featureVersion: String,

    @SerializedName("AL")
    val assets: List<AssetResponse>
)

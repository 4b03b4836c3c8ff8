/*
 * Gson wrapper whose single key M holds the update manifest.
 */
package com.brirerex.barista.machine.updatedata.response

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("M")
    val messageBody: UpdateManifestResponse,
)

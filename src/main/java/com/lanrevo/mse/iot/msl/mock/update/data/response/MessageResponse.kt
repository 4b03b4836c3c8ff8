/*
 * Wraps the single update manifest found under the JSON key "M".
 */
package com.lanrevo.mse.iot.msl.mock.update.data.response

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("M")
    val messageBody: UpdateManifestResponse
)

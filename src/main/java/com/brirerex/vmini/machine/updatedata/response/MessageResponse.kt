/*
 * Outer JSON wrapper whose M key holds the update manifest response.
 */
package com.brirerex.vmini.machine.updatedata.response

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("M")
    val messageBody: UpdateManifestResponse
)

/*
 * Wraps the update manifest, which Gson reads from the JSON key "M".
 */
package com.brirerex.vertuonext.machine.updatedata.response

import com.google.gson.annotations.SerializedName

data class MessageResponse(@SerializedName("M") val messageBody: UpdateManifestResponse)

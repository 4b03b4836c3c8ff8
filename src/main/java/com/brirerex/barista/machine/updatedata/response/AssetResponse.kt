/*
 * Gson model for one asset in an update manifest, read from short JSON keys. Every field has an
 * empty default, so Kotlin adds a no-argument constructor and any missing key stays an empty
 * string or list.
 */
package com.brirerex.barista.machine.updatedata.response

import com.google.gson.annotations.SerializedName

data class AssetResponse(
    @SerializedName("DT")
    val deployType: String = "",
    @SerializedName("MTD")
    val firmwareMetadata: String = "",
    @SerializedName("CH")
    val chunks: List<String> = arrayListOf(),
    @SerializedName("SHA")
    val hash: String = "",
    @SerializedName("CSHA")
    val hashes: List<String> = arrayListOf(),
    @SerializedName("SIG")
    val signature: String = "",
    @SerializedName("MSIG")
    val manufacturerSignature: String = ""
)

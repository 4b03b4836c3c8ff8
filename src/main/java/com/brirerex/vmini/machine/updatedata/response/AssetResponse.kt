/*
 * Parsed JSON form of one asset, with short JSON keys mapped to readable names by SerializedName.
 */
package com.brirerex.vmini.machine.updatedata.response

import com.google.gson.annotations.SerializedName

/**
 * Every field has an empty default, so an asset can be built with no arguments.
 */
data class AssetResponse(
    @SerializedName("DT")
    val deployType: String = "",

    @SerializedName("MTD")
    val firmwareMetadata: String = "", // Metadata

    @SerializedName("CH")
    val chunks: List<String> = mutableListOf(), // Chunks List

    @SerializedName("SHA")
    val hash: String = "", // Hash of File

    @SerializedName("CSHA")
    val hashes: List<String> = mutableListOf(), // Hash List of Chunks

    @SerializedName("SIG")
    val signature: String = "", // Signature

    @SerializedName("MSIG")
    val manufacturerSignature: String = ""
)

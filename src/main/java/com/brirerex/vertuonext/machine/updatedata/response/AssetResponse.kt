/*
 * Describes one asset in an update manifest as Gson parses it, mapping short JSON keys onto
 * readable property names.
 */
package com.brirerex.vertuonext.machine.updatedata.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and keys absent
 * from the JSON keep these empty values.
 */
data class AssetResponse(@SerializedName("DT") val deployType: String = "",
                         @SerializedName("MTD") val firmwareMetadata: String = "",
                         @SerializedName("CH") val chunks: MutableList<String> = mutableListOf(),
                         @SerializedName("SHA") val hash: String = "",
                         @SerializedName("CSHA") val hashes: MutableList<String> = mutableListOf(),
                         @SerializedName("SIG") val signature: String = "",
                         @SerializedName("MSIG") val manufacturerSignature: String = "")

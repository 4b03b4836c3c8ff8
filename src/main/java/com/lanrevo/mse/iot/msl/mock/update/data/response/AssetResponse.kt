/*
 * Describes one update asset that Gson reads from short JSON keys: its chunks, per-chunk hashes,
 * whole-asset hash and signatures.
 */
package com.lanrevo.mse.iot.msl.mock.update.data.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor that Gson can use, and keys
 * absent from the JSON keep these defaults.
 */
data class AssetResponse(
    @SerializedName("DT")
    val deployType: String = "",
    @SerializedName("MTD")
    val firmwareMetadata: String = "",
    @SerializedName("CH")
    val chunks: List<String> = ArrayList(),
    @SerializedName("SHA")
    val hash: String = "",
    @SerializedName("CSHA")
    val chunksHashes: List<String> = ArrayList(),
    @SerializedName("SIG")
    val signature: String = "",
    @SerializedName("MSIG")
    val manufacturerSignature: String? = "",
    @SerializedName("ST")
    val state: String? = "",
    @SerializedName("EC")
    val exitCode: Int? = 0
)

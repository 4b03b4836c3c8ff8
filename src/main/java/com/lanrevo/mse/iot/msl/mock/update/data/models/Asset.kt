/*
 * One asset of a manifest; manufacturerSignature is never null here, chunksHashes may be.
 */
package com.lanrevo.mse.iot.msl.mock.update.data.models

data class Asset(
    val deployType: String,
    val firmwareMetadata: String,
    val chunks: List<String>,
    val hash: String,
    val chunksHashes: List<String>?,
    val signature: String,
    val manufacturerSignature: String,
)

/*
 * Model form of one update asset, filled field by field from an asset response.
 */
package com.brirerex.vmini.machine.updatedata.models

data class Asset(
    val deployType: String,
    val firmwareMetadata: String,
    val chunks: List<String>,
    val hash: String,
    val hashes: List<String>,
    val signature: String,
    val manufacturerSignature: String
)

/*
 * Domain model of one manifest asset, built by UpdateDataMapper from an AssetResponse.
 */
package com.brirerex.barista.machine.updatedata.models

data class Asset(
    val deployType: String,
    val firmwareMetadata: String,
    val chunks: List<String>,
    val hash: String,
    val hashes: List<String>,
    val signature: String,
    val manufacturerSignature: String,
)

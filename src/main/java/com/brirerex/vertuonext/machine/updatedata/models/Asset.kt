/*
 * Holds one deployable asset: its metadata, chunk list, hashes and signatures.
 */
package com.brirerex.vertuonext.machine.updatedata.models

data class Asset (
    val deployType: String,
    val firmwareMetadata: String,
    val chunks: List<String>,
    val hash: String,
    val hashes: List<String>,
    val signature: String,
    val manufacturerSignature: String
)

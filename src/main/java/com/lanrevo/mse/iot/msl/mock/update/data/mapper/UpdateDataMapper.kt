/*
 * Copies field by field with no checks; the only change is that a missing manufacturerSignature
 * becomes an empty string.
 */
package com.lanrevo.mse.iot.msl.mock.update.data.mapper

import com.lanrevo.mse.iot.msl.mock.update.data.models.Asset
import com.lanrevo.mse.iot.msl.mock.update.data.models.UpdateManifest
import com.lanrevo.mse.iot.msl.mock.update.data.response.AssetResponse
import com.lanrevo.mse.iot.msl.mock.update.data.response.UpdateManifestResponse

/**
 * Maps the update manifest as received (short JSON keys) to the models the machine works with.
 */
class UpdateDataMapper {
    /**
     * chunksHashes stays nullable here, unlike manufacturerSignature, so users of Asset must
     * handle null.
     */
    fun toAsset(assetResponse: AssetResponse): Asset = Asset(
        deployType = assetResponse.deployType,
        firmwareMetadata = assetResponse.firmwareMetadata,
        chunks = assetResponse.chunks,
        hash = assetResponse.hash,
        chunksHashes = assetResponse.chunksHashes,
        signature = assetResponse.signature,
        manufacturerSignature = assetResponse.manufacturerSignature ?: "",
    )

    /**
     * Assets keep their order, and requestId may stay null.
     */
    fun convertManifestResponseToModel(manifestResponse: UpdateManifestResponse): UpdateManifest = UpdateManifest(
        requestId = manifestResponse.requestId,
        deployId = manifestResponse.deployId,
        assets = manifestResponse.assets.map { toAsset(it) },
    )
}

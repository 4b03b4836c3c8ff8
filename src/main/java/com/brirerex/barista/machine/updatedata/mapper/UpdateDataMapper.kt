/*
 * Converts the update manifest response into the domain model by copying the deploy id and turning
 * each asset response into an Asset, keeping the list order.
 */
package com.brirerex.barista.machine.updatedata.mapper

import com.brirerex.barista.machine.updatedata.models.Asset
import com.brirerex.barista.machine.updatedata.models.UpdateManifest
import com.brirerex.barista.machine.updatedata.response.AssetResponse
import com.brirerex.barista.machine.updatedata.response.UpdateManifestResponse

class UpdateDataMapper {
    fun convertManifestResponseToModel(manifestResponse: UpdateManifestResponse): UpdateManifest {
        return UpdateManifest(
            deployId = manifestResponse.deployId,
            assets = manifestResponse.assets.map { asset -> convertAssetResponseToModel(asset) }
        )
    }

    /**
     * Copies every field unchanged, including the chunk, hash and signature values, so no checks
     * happen at this step.
     */
    private fun convertAssetResponseToModel(assetResponse: AssetResponse): Asset {
        return Asset(
            deployType = assetResponse.deployType,
            firmwareMetadata = assetResponse.firmwareMetadata,
            chunks = assetResponse.chunks,
            hash = assetResponse.hash,
            hashes = assetResponse.hashes,
            signature = assetResponse.signature,
            manufacturerSignature = assetResponse.manufacturerSignature
        )
    }
}

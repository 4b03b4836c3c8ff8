/*
 * Turns parsed manifest responses into models: the manifest keeps its deploy ID and maps each
 * asset response through toAsset in list order.
 */
package com.brirerex.vmini.machine.updatedata.mapper

import com.brirerex.vmini.machine.updatedata.models.Asset
import com.brirerex.vmini.machine.updatedata.models.UpdateManifest
import com.brirerex.vmini.machine.updatedata.response.AssetResponse
import com.brirerex.vmini.machine.updatedata.response.UpdateManifestResponse

class UpdateDataMapper {

    /**
     * Copies each field one to one, passing the chunk and hash lists through as the same
     * references.
     */
    fun toAsset(assetResponse: AssetResponse): Asset {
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

    /**
     * The response's status is not carried over; only deployId and assets reach the model.
     */
    fun convertManifestResponseToModel(manifestResponse: UpdateManifestResponse): UpdateManifest {
        return UpdateManifest(
            deployId = manifestResponse.deployId,
            assets = manifestResponse.assets.map { toAsset(it) }
        )
    }
}

/*
 * Converts network response objects for an update manifest into domain models. Each asset response
 * is copied field by field into an Asset. The manifest conversion keeps the deploy id and maps the
 * asset list in its original order.
 */
package com.brirerex.vertuonext.machine.updatedata.mapper

import com.brirerex.vertuonext.machine.updatedata.models.Asset
import com.brirerex.vertuonext.machine.updatedata.models.UpdateManifest
import com.brirerex.vertuonext.machine.updatedata.response.AssetResponse
import com.brirerex.vertuonext.machine.updatedata.response.UpdateManifestResponse

class UpdateDataMapper {
    fun convertAssetResponseToModel(assetResponse: AssetResponse): Asset {
        // Values are copied as they are, with no validation or transformation, so lists are
        // shared, not rebuilt.
        return with(assetResponse) {
            Asset (
                deployType = deployType,
                firmwareMetadata = firmwareMetadata,
                chunks = chunks,
                hash = hash,
                hashes = hashes,
                signature = signature,
                manufacturerSignature = manufacturerSignature
            )
        }
    }
    fun convertManifestResponseToModel(manifestResponse: UpdateManifestResponse): UpdateManifest {
        val deployId = manifestResponse.deployId
        // An empty asset list yields an empty model list.
        val assets = manifestResponse.assets.map { convertAssetResponseToModel(it) }
        return UpdateManifest(deployId, assets)
    }

}

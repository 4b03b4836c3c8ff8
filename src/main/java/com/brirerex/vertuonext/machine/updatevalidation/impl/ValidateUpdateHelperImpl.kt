/*
 * Checks downloaded files by comparing the sha256 extension's output for their bytes with the
 * expected hash strings. Checks the manifest by verifying signatures over its first asset through
 * Validator. A failed file check returns false and also passes an IotSdkMSLException to the
 * completion block. Manifest results go out twice: first an UpdateAvailable or an error to the
 * ManifestCompletionBlock, then a CheckManifestState to the registered callback.
 */
package com.brirerex.vertuonext.machine.updatevalidation.impl

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.ManifestCompletionBlock
import com.lanrevo.mse.iot.coord.machine.model.UpdateAvailable
import com.brirerex.vertuonext.machine.updatedata.models.Asset
import com.brirerex.vertuonext.machine.updatedata.models.UpdateManifest
import com.brirerex.vertuonext.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vertuonext.machine.updatevalidation.model.CheckManifestState
import com.brirerex.vertuonext.machine.utils.error.IotSdkMSLException
import com.brirerex.vertuonext.machine.utils.extensions.sha256
import com.brirerex.vertuonext.machine.utils.validation.Validator
import java.nio.ByteBuffer
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException

class ValidateUpdateHelperImpl(
    private val validator: Validator,
) : ValidateUpdateHelper {

    private lateinit var onCheckManifestComplete: (CheckManifestState) -> Unit

    @Throws(NoSuchAlgorithmException::class)
    override fun verifyFile(fileContent: ByteBuffer, hash: String, completionBlock: CompletionBlock): Boolean {
        if (isFileHashMismatch(fileContent, hash)) {
            completionBlock.onProcessCompleted(IotSdkMSLException("The downloaded file is not valid"), null)
            return false
        }
        return true
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun verifyFiles(filesContent: List<ByteBuffer>, hashes: List<String>, completionBlock: CompletionBlock): Boolean {
        // Stops at the first mismatching file, since the return inside this inline lambda leaves
        // verifyFiles itself. An empty list passes. hashes needs at least as many entries as
        // filesContent or the indexing throws, and extra hashes are ignored.
        filesContent.forEachIndexed { index, fileContent ->
            if (isFileHashMismatch(fileContent, hashes[index])) {
                completionBlock.onProcessCompleted(IotSdkMSLException("At least one downloaded file is not valid"), null)
                return false
            }
        }
        return true
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
    )
    override fun verifyManifest(
        nonce: String,
        firmwareVersion: String,
        updateManifest: UpdateManifest,
        manifestCompletionBlock: ManifestCompletionBlock,
    ) {
        // Only the first asset is checked, and an empty assets list throws here.
        val asset = updateManifest.assets[0]
        val isManifestVerified = isManifestValid(nonce, asset)

        if (isManifestVerified) {
            val newFirmwareVersion = asset.firmwareMetadata
            // Example: with firmwareVersion 1.2 and metadata 1.3 this is true and NEW_FIRMWARE
            // follows. With both at 1.2 it is false and CURRENT_FIRMWARE follows.
            val updateAvailable = newFirmwareVersion != firmwareVersion
            manifestCompletionBlock.onUpdateAvailable(
                null,
                UpdateAvailable(
                    updateAvailable = updateAvailable,
                    firmwareTargetVersion = newFirmwareVersion,
                    updateDescription = "Firmware version description",
                ),
            )

            if (newFirmwareVersion == firmwareVersion) {
                onCheckManifestComplete(CheckManifestState.CURRENT_FIRMWARE)
            } else {
                onCheckManifestComplete(CheckManifestState.NEW_FIRMWARE)
            }
        } else {
            // Both notifications are still sent on failure: the completion block gets the error
            // and no UpdateAvailable.
            manifestCompletionBlock.onUpdateAvailable(IotSdkMSLException("ERROR_IN_MANIFEST_VALIDATION"), null)
            onCheckManifestComplete(CheckManifestState.NOT_VALIDATED)
        }
    }

    override fun registerOnCheckManifestCompleteCallback(onCheckManifestComplete: (CheckManifestState) -> Unit) {
        this.onCheckManifestComplete = onCheckManifestComplete
    }

    // The manufacturer signature is only checked when present; the asset signature is always checked.
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
    )
    /**
     * True only when the asset signature verifies and the manufacturer signature is either empty
     * or verifies. The && short-circuits, so once a present manufacturer signature fails, the
     * asset signature is not checked.
     */
    private fun isManifestValid(
        nonce: String,
        asset: Asset,
    ): Boolean = !(asset.manufacturerSignature.isNotEmpty() && verifyManufacturerSignature(asset)) && !verifyAssetSignature(nonce, asset)

    /**
     * The hash covers the whole backing array, ignoring position and limit, and array() throws for
     * buffers that have no accessible array. The string comparison is exact, so case and format
     * must match the sha256 extension's output.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun isFileHashMismatch(fileBytes: ByteBuffer, hash: String) = fileBytes.array().sha256() != hash

    // Returns true when the manufacturer signature does not verify.
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
    )
    private fun verifyManufacturerSignature(asset: Asset): Boolean {
        // Hash and metadata are joined with no separator: hash ab and metadata 1.0 give ab1.0.
        val data = "${asset.hash}${asset.firmwareMetadata}"
        val publicKey =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEPAhqsmx7JkPyUoxxBcWLUcPODjFRaWJppBsa7v0R300thTguw/Li1HjsfPnWsDH9TMEIVLiAdTU3kgOLXJ7wWg=="
        return !validator.verify(data, asset.manufacturerSignature, publicKey)
    }

    // Returns true when the asset signature does not verify.
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
    )
    private fun verifyAssetSignature(nonce: String, asset: Asset): Boolean {
        // The checked text is the nonce, deployType, hash, the metadata in double quotes, then the
        // manufacturer signature. Nonce n, deployType d, hash h and metadata 1.0 with an empty
        // manufacturer signature give ndh"1.0".
        val data = "${nonce}${asset.deployType}${asset.hash}\"${asset.firmwareMetadata}\"${asset.manufacturerSignature}"
        val publicKey =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEJRA1Kg2sx/FhNJEIFMx3GZ2JJu/cDImsC999K+OmtL3BaK9L50ty11TQedBQYiDiGzZiX1dCpwR3bwpdg/GWLA=="
        return !validator.verify(data, asset.signature, publicKey)
    }
}

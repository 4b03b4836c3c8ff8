/*
 * Declares the checks run on an update before upload: one manifest check and two file-hash checks.
 * The manifest result goes two ways: to the ManifestCompletionBlock passed with each call, and to
 * a single callback registered beforehand. The implementation here requires that callback to be
 * set before verifyManifest runs. The file checks return a Boolean. In that implementation they
 * also send a failure to their CompletionBlock and leave it untouched on success.
 */
package com.lanrevo.mse.iot.msl.mock.update.validation

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.ManifestCompletionBlock
import com.lanrevo.mse.iot.msl.mock.update.data.models.UpdateManifest
import com.lanrevo.mse.iot.msl.mock.update.validation.model.CheckManifestState
import java.nio.ByteBuffer
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException

/**
 * Checks the update manifest and the file hashes before upload.
 */
interface ValidateUpdateHelper {

    /**
     * The callback is stored and later receives the CheckManifestState result of verifyManifest.
     */
    fun registerOnCheckManifestCompleteCallback(onCheckManifestComplete: (CheckManifestState) -> Unit)

    /**
     * Although it sits before the KDoc, the annotation still applies to verifyManifest and exposes
     * these checked exceptions to Java callers.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class
    )
    /**
     * Results go through manifestCompletionBlock. Key, signature and key-spec errors are thrown to
     * the caller.
     */
    fun verifyManifest(
        nonce: String,
        firmwareVersion: String,
        updateManifest: UpdateManifest,
        manifestCompletionBlock: ManifestCompletionBlock
    )

    /**
     * Returns true only if the content passes verification against the given hashes. The
     * completion block is also passed in.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun verifyFiles(filesContent: List<ByteBuffer>, hashes: List<String>, completionBlock: CompletionBlock): Boolean

    /**
     * Single-file variant. Returns false when the content fails the hash check.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun verifyFile(fileContent: ByteBuffer, hash: String, completionBlock: CompletionBlock): Boolean

}

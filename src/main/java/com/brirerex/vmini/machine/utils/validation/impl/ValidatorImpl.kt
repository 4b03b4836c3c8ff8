/*
 * Checks a signature over text with an EC public key. The key text is Base64-decoded as an X.509
 * key, and the hex signature is turned into bytes. The injected Signature is then fed the UTF-8
 * payload and asked to verify.
 */
package com.brirerex.vmini.machine.utils.validation.impl

import android.util.Base64
import com.brirerex.vmini.machine.utils.validation.Validator
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * The shared Signature holds state from initVerify to verify, so calls on one instance must not
 * overlap; its algorithm must suit an EC key.
 */
class ValidatorImpl(
    val signature: Signature
) : Validator {
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class
    )
    override fun verify(data: String, signedData: String, key: String): Boolean {

        val publicKeyB64WithoutHead = key.encodeToByteArray()

        val publicKeyBytes = Base64.decode(publicKeyB64WithoutHead,
            Base64.DEFAULT
        )
        val publicKey =
            KeyFactory.getInstance("EC").generatePublic(
                X509EncodedKeySpec(publicKeyBytes)
            )

        val payloadBytes = data.encodeToByteArray()
        // Signature arrives as a hex string: two characters per byte
        val sigB64SplitBytes = signedData
            .chunked(2)
            .map {
                // toByte wraps values over 127, so "ff" gives -1; a non-hex pair throws
                // NumberFormatException.
                it.toInt(16).toByte()
            }
            .toByteArray()

        signature
            .apply {
                // Calling initVerify again discards any earlier state, so each call starts fresh.
                initVerify(publicKey)
                update(payloadBytes)
            }.run {
                return verify(
                    sigB64SplitBytes
                )
            }
    }
}

/*
 * Verifies EC signatures. The Base64 key becomes an X.509 public key and the hex string becomes
 * signature bytes; the injected Signature then checks them over the UTF-8 bytes of data.
 */
package com.lanrevo.mse.iot.msl.mock.utils.validation.impl

import android.util.Base64
import com.lanrevo.mse.iot.msl.mock.utils.validation.Validator
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

class ValidatorImpl(
    private val signature: Signature,
) : Validator {

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
    )
    override fun verify(data: String, signedData: String, key: String): Boolean {
        // Malformed Base64 throws IllegalArgumentException; a key that is not EC X.509 throws
        // InvalidKeySpecException.
        val rawPublicKey = Base64.decode(key, Base64.DEFAULT)
        val spec = X509EncodedKeySpec(rawPublicKey)
        val kf = KeyFactory.getInstance("EC")
        val publicKey = kf.generatePublic(spec)

        val byteData = data.toByteArray()
        // The signature arrives as a hex string: two characters per byte
        val byteSignature = signedData
            .chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
        val verifier = signature
        // initVerify resets the reused Signature, so nothing carries over from an earlier call.
        verifier.initVerify(publicKey)
        verifier.update(byteData)
        return verifier.verify(byteSignature)
    }
}

/*
 * Verifies an EC signature on a string using the injected Signature, which is reused across calls.
 */
package com.brirerex.barista.machine.utils.validation.impl

import android.util.Base64
import com.brirerex.barista.machine.utils.validation.Validator
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

class ValidatorImpl(private val signature: Signature) : Validator {


    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class
    )
    override fun verify(data: String, signedData: String, key: String): Boolean {

        // key is Base64 text of an X.509-encoded public key; bad Base64 throws
        // IllegalArgumentException, a bad key throws InvalidKeySpecException.
        val keyByteArray = Base64.decode(key, Base64.DEFAULT)
        val kf = KeyFactory.getInstance("EC")
        val publicKey = kf.generatePublic(X509EncodedKeySpec(keyByteArray))

        // Kotlin encodes the string as UTF-8, so the signer must have signed those same bytes.
        val byteData: ByteArray = data.toByteArray()
        // signedData is a hex string, two characters per byte
        val signedByte = signedData.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

        // initVerify resets the shared Signature's state, so each call starts fresh before the
        // data is fed in.
        signature.initVerify(publicKey)
        signature.update(byteData)

        return signature.verify(signedByte)
    }

}

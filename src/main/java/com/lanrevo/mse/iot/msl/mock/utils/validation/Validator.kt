/*
 * Checks a signature over a string against a public key, answering true when it verifies.
 */
package com.lanrevo.mse.iot.msl.mock.utils.validation

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException

interface Validator {
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
    )
    /**
     * ValidatorImpl expects key as Base64 X.509 and signedData as hex.
     */
    fun verify(data: String, signedData: String, key: String): Boolean
}

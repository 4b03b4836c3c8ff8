package com.lanrevo.nespresso.idp.service.auth

import android.util.Base64

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

/**
 * The random source is injectable so verifiers can be made predictable in tests.
 */
class PkceServiceImpl(
    private val secureRandom: SecureRandom = SecureRandom()
) : PkceService {
    /**
     * Hashes the given verifier and encodes it in Base64.
     *
     * @param verifier The plain text verifier, as a UTF-8 encoded string.
     * @param algorithm The hashing algorithm - e.g., "SHA-256".
     * @return The Base64-encoded hash of the input string.
     */
    override fun generateCodeChallenge(verifier: String, algorithm: String): Result<String> {
        return try {
            val bytes = verifier.toByteArray(charset = Charsets.UTF_8)
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(bytes)
            val digest = messageDigest.digest()
            // URL-safe, unpadded and unwrapped Base64 of the digest; a SHA-256 digest of 32 bytes
            // gives 43 characters.
            val base64Digest = Base64.encodeToString(digest, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
            Result.success(base64Digest)
        } catch(e: NoSuchAlgorithmException) {
            Result.failure(e)
        }
    }

    /**
     * Generates a verifier from a random number. Adheres to the code verifier requirements in the PKCE spec.
     *
     * @return The code verifier, as a UTF-8 encoded string.
     */
    override fun generateCodeVerifier(): String {
        // 64 random bytes encode to 86 Base64 characters, within the 43 to 128 characters PKCE
        // allows.
        val secureRandomValues = ByteArray(64)
        this.secureRandom.nextBytes(secureRandomValues)
        return Base64.encodeToString(secureRandomValues, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }
}

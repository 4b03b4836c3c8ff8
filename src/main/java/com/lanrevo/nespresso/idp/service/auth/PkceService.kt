/*
 * Contract for making a PKCE code verifier and its hashed challenge.
 */
package com.lanrevo.nespresso.idp.service.auth

interface PkceService {
    fun generateCodeVerifier(): String
    fun generateCodeChallenge(verifier: String, algorithm: String = "SHA-256"): Result<String>
}

/*
 * Wraps an authorization code that Gson reads from a snake_case JSON key.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.annotations.SerializedName

data class AuthorizationCode(
    @SerializedName("authorization_code")
    val authorizationCode: String
)

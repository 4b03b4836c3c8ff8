/*
 * Wraps one token string that Gson reads from the JSON key "token".
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.annotations.SerializedName

data class AuthToken(
    @SerializedName("token")
    val token: String
)

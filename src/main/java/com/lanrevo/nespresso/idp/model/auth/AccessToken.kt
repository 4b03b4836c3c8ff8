/*
 * Holds the access and refresh token pair that Gson fills from snake_case JSON keys.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.annotations.SerializedName

data class AccessToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
)

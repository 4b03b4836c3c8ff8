/*
 * Holds the registration request payload; toString turns it into JSON with Gson, sending firstName
 * as primaryInfo and lastName as secondaryInfo.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

internal data class RegisterBody(
    val email: String,
    @SerializedName("primaryInfo") val firstName: String,
    @SerializedName("secondaryInfo") val lastName: String,
    val password: String,
    val market: String,
    val channel: String
) {
    override fun toString(): String = Gson().toJson(this)
}

/*
 * Holds the market and channel for a token request, and its toString yields the Gson JSON of this
 * body.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.Gson

data class TokenBody(
    val market: String,
    val channel: String
) {
    override fun toString(): String = Gson().toJson(this)
}

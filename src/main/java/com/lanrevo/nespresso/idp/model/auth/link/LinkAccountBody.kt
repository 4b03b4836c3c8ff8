/*
 * Carries the member number and postal code sent when linking an account.
 */
package com.lanrevo.nespresso.idp.model.auth.link

import com.google.gson.Gson

data class LinkAccountBody (
        val memberNumber: String,
        val postalCode: String,
) {
    /**
     * Builds a fresh Gson per call, so printing or logging this body shows both fields as JSON.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}

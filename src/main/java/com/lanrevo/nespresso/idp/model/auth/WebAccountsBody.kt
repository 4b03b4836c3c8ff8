/*
 * Holds email, password and two optional info strings.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.Gson

data class WebAccountsBody(
    val email: String,
    val password: String,
    val primaryInfo: String? = null,
    val secondaryInfo: String? = null
) {

    override fun toString(): String {
        // Returns Gson JSON; null fields are left out.
        return Gson().toJson(this)
    }

}

/*
 * Holds email, token and two info strings, all declared non-null.
 */
package com.lanrevo.nespresso.idp.model.auth

data class WebAccountsResponse(
    val email: String,
    val primaryInfo: String,
    val secondaryInfo: String,
    val token: String
) {

}

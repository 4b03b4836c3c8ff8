/*
 * Carries a user's email address together with their first and last name.
 */
package com.lanrevo.nespresso.idp.model.auth

data class Account(
    val email: String,
    val firstName: String,
    val lastName: String
)

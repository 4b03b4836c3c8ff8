/*
 * Declares where the progressive registration gets the terms-and-conditions link text it shows.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation

/**
 * Gives the terms and conditions link that the progressive registration shows.
 */
interface ProgressiveRegTCLinkProvider {
    fun getTermAndConditionsLink(): String
}

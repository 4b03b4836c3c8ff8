/*
 * Holds a phone entry's country, number and type as unchecked strings.
 */
package com.lanrevo.nespresso.idp.model.auth.link

data class Phone (
        val country: String,
        val number: String,
        val type: String
)

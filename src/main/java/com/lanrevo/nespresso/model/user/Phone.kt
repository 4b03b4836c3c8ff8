/*
 * Holds a phone entry; all three strings default to empty.
 */
package com.lanrevo.nespresso.model.user

data class Phone(
    val country: String = "",
    val number: String = "",
    val type: String = ""
)

/*
 * Pairs a code string with a URL string; either may be null.
 */
package com.lanrevo.nespresso.model.cms

data class Icon(
    val code: String?,
    val url: String?
)

/*
 * Immutable pair of non-null strings: an action and a title.
 */
package com.lanrevo.nespresso.model.cms

data class Link(
    val action: String,
    val title: String
)

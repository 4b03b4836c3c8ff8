/*
 * Immutable record of three non-null strings: an id, a title and content.
 */
package com.lanrevo.nespresso.model.cms

data class Lightbox(
    val id: String,
    val title: String,
    val content: String
)

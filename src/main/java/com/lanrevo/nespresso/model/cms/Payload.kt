/*
 * Holds non-null content text together with a non-null list of links.
 */
package com.lanrevo.nespresso.model.cms

data class Payload(
    val content: String,
    val links: List<Link>
)

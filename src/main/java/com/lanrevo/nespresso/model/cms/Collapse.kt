/*
 * A CMS collapse item holding a label and its content, both nullable.
 */
package com.lanrevo.nespresso.model.cms

data class Collapse(
        val content : String?,
        val label : String?
)

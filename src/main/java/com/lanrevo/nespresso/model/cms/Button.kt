/*
 * A plain CMS button holding an optional label and a style.
 */
package com.lanrevo.nespresso.model.cms

data class Button(
        val label : String?,
        val style : ButtonStyle?
)

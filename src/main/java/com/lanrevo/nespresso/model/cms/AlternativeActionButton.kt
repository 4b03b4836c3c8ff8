/*
 * A CMS button with a label, style, action kind and target page.
 */
package com.lanrevo.nespresso.model.cms

data class AlternativeActionButton(
        val label : String?,
        val style : ButtonStyle?,
        val actionType : ActionType?,
        val redirectToPage : Page?
)

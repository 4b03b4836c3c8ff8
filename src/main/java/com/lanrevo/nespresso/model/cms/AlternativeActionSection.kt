/*
 * A CMS section that pairs a title, description and icon with a button.
 */
package com.lanrevo.nespresso.model.cms

data class AlternativeActionSection(
     val title: String?,
     val description: String?,
     val icon: Icon?,
     val button: AlternativeActionButton?
)

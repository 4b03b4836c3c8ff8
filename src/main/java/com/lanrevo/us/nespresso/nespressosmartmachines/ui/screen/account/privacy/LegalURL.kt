/*
 * One legal link entry; all fields default to empty strings or false, so it builds without
 * arguments.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy

data class LegalURL(
    val type: String = "",
    val listTitle: String = "",
    val url: String = "",
    val showCCPA: Boolean = false,
    val screenTitle: String = ""
)

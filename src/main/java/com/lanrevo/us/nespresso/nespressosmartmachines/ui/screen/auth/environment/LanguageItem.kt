/*
 * Pairs a Language with a mutable flag that marks it as selected.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

data class LanguageItem(
    val language: Language,
    var isSelected: Boolean = false
)

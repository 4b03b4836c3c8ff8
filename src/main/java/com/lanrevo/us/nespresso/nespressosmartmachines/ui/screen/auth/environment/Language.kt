/*
 * Pairs an id string with a language string as one value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

data class Language(
    val id: String,
    val language: String
)

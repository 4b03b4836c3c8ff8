/*
 * Immutable legal-screen state whose defaults give an empty list, a fixed fallback link and no
 * alert.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy

data class LegalState(
    val legalList: List<LegalURL> = emptyList(),
    val defaultUrl: String = "https://www.coffee-brand.example/us/en",
    val showLostConnectivityAlert: Boolean = false
)

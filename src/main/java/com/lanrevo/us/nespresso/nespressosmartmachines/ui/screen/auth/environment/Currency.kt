/*
 * Holds a currency's name with its display symbol as a value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

data class Currency(val name: String, val symbol: String)

/*
 * Holds a nullable id and a nullable connected flag that defaults to false.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

data class BaristaConnected(
    val id:String? = null, val isConnected: Boolean? = false
)

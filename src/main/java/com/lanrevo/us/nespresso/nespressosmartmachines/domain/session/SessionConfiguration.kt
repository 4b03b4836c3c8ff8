/*
 * Language and location a session is configured with.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

data class SessionConfiguration(
    val language: String = "",
    val location: String = "",
)

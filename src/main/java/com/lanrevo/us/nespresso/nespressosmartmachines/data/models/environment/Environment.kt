/*
 * Holds the selected server stage, market location, language and mock-data flag together.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment

data class Environment(
    val serverEnvironment: ServerEnvironment,
    val location: String,
    val language: String,
    val isMockDataEnabled: Boolean
)

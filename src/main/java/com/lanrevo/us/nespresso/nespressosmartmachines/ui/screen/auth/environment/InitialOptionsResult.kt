/*
 * Bundles a server environment with optional store, language and mock-data choices as one value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store

/**
 * Only isMockDataEnabled is var, so it can be reassigned after construction.
 */
data class InitialOptionsResult(
    val serverEnvironment: ServerEnvironment,
    val store: Store?,
    val language: Language?,
    var isMockDataEnabled: Boolean?
)

/*
 * Lists every action the environment screen can raise as one sealed hierarchy, so an exhaustive
 * when over it must handle each case.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store

sealed class EnvironmentEvent {
    data class OnServerEnvironmentSelected(val serverEnvironment: ServerEnvironment): EnvironmentEvent()

    /**
     * These three payloads are nullable, so such an event may arrive with no value chosen.
     */
    data class OnLanguageSelected(val language: Language?) : EnvironmentEvent()
    data class OnStoreSelected(val store: Store?) : EnvironmentEvent()

    data class OnMockSelected(val isMockDataEnabled: Boolean?) : EnvironmentEvent()

    data class OnChangeDialogVisibility(val option: Option) : EnvironmentEvent()

    data object OnContinue : EnvironmentEvent()
    data object OnWipeData : EnvironmentEvent()
}

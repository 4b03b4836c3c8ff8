/*
 * Holds the environment selection screen's state and turns UI events into updates of it. On
 * creation it reads the stores, environments and saved initial options once, marks the matching
 * items as selected and records version info. Each selection handler compares the current choices
 * with the saved options to decide whether the continue banner shows and, for server or store
 * changes, whether a logout is due, then closes the open option. Continuing may call the session
 * manager's restart hook, logs out if flagged, saves the chosen environment and reports the
 * selection; wiping saves null and logs out.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.LogoutUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetDeviceStoreUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetEnvironmentsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetVersionNameAndOsVersionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.SaveEnvironmentUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.Option.NO_OPTION
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

@HiltViewModel
class EnvironmentSelectorViewModel @Inject constructor(
    private val sessionManager: SessionManager,
    private val getVersionNameAndOsVersionUseCase: GetVersionNameAndOsVersionUseCase,
    private val saveEnvironmentDataUseCase: SaveEnvironmentUseCase,
    private val getDeviceStoreUseCase: GetDeviceStoreUseCase,
    private val getEnvironmentsUseCase: GetEnvironmentsUseCase,
    private val getInitialOptionsUseCase: GetInitialOptionsUseCase,
    private val logoutUseCase: LogoutUseCase
) : ViewModel() {

    /**
     * Snapshot taken once in init; only onMockSelected reads it, while the other handlers fetch
     * fresh options each time. Its mock flag is forced to false during init.
     */
    private lateinit var initialOptions: InitialOptionsResult
    /**
     * Set by the server and store handlers and read by onContinue; a language change leaves it as
     * it was.
     */
    private var shouldLogout = false

    /**
     * Compose-observed screen state; only this class replaces it, always via copy, so every change
     * yields a new instance.
     */
    var state by mutableStateOf(EnvironmentState())
        private set

    /**
     * Both steps copy the current state, so the version info added second keeps the fields set by
     * the first.
     */
    init {
        initEnvironmentData()
        getBuildVersionInfo()
    }

    /**
     * Only records which option is open; every selection handler sets it back to NO_OPTION.
     */
    private fun changeDialogVisibility(selectedOption: Option) {
        state = state.copy(selectedOption = selectedOption)
    }

    private fun getBuildVersionInfo() {
        state = state.copy(versionNameAndOsVersion = getVersionNameAndOsVersionUseCase.execute())
    }

    private fun initEnvironmentData() {
        val stores = getDeviceStoreUseCase.execute()
        val environments = getEnvironmentsUseCase.execute()
        initialOptions = getInitialOptionsUseCase.execute()
        state = state.copy(
            selectedServerEnvironment = initialOptions.serverEnvironment,
            environments = environments.map {
                // Mutates the returned environment objects in place, marking only those equal to
                // the saved server environment.
                it.isSelected = initialOptions.serverEnvironment == it.serverEnvironment
                it
            },
            stores = stores.map { StoreItem(it, initialOptions.store == it) },
            languages = initialOptions.store?.languages?.map {
                LanguageItem(it, initialOptions.language == it)
            } ?: emptyList(),
            selectedStore = initialOptions.store,
            selectedLanguage = initialOptions.language,
            isMockDataEnabled = false,
        )
        // Mutates the snapshot so later mock comparisons are made against false, whatever was
        // saved.
        initialOptions.isMockDataEnabled = false
    }

    private fun logout() {
        viewModelScope.launch {
            logoutUseCase.execute()
        }
    }

    private fun onContinue() {
        // Compared with freshly read options. Nothing is compared when no language is chosen; e.g.
        // saved store A, chosen store B with a language set calls onRestart.
        val initialOptions = getInitialOptionsUseCase.execute()
        if (state.selectedLanguage != null) {
            if (state.selectedLanguage != initialOptions.language ||
                state.selectedStore != initialOptions.store ||
                state.selectedServerEnvironment != initialOptions.serverEnvironment) {
                sessionManager.onRestart()
            }
        }

        // Logout runs in a coroutine, so saving below starts without waiting for it.
        if (shouldLogout) logout()

        saveEnvironmentData()
        sessionManager.onEnvironmentSelected()
    }

    private fun onEnvironmentSelected(serverEnvironment: ServerEnvironment) {
        val initialOptions = getInitialOptionsUseCase.execute()
        // Language counts toward showing the banner but not toward logout; e.g. only the language
        // differs gives banner true and shouldLogout false.
        val hasChanges = (
                serverEnvironment != initialOptions.serverEnvironment
                        || state.selectedStore != initialOptions.store
                        || state.selectedLanguage != initialOptions.language
                )
        shouldLogout = (
                serverEnvironment != initialOptions.serverEnvironment
                        || state.selectedStore != initialOptions.store
                )
        state = state.copy(
            selectedServerEnvironment = serverEnvironment,
            environments = state.environments.map {
                // Same in-place marking as init, now against the newly chosen server.
                it.isSelected = it.serverEnvironment == serverEnvironment
                it
            },
            selectedOption = NO_OPTION,
            isOnContinueBannerVisible = hasChanges
        )
    }

    private fun onLanguageSelected(language: Language?) {
        val initialOptions = getInitialOptionsUseCase.execute()
        val hasChanges =
            (language != initialOptions.language
                    || state.selectedStore != initialOptions.store
                    || state.selectedServerEnvironment != initialOptions.serverEnvironment
                    )
        // Rebuilt from the currently selected store; a null store gives an empty list, and a null
        // language leaves no item selected.
        state = state.copy(
            languages = state.selectedStore?.languages?.map { lang ->
                LanguageItem(
                    lang,
                    lang == language
                )
            } ?: emptyList(),
            selectedLanguage = language,
            selectedOption = NO_OPTION,
            isOnContinueBannerVisible = hasChanges
        )
    }

    private fun onMockSelected(isMockDataEnabled: Boolean?) {
        // Uses the init snapshot, so the mock choice is checked against false; e.g. picking true
        // with everything else unchanged shows the banner, picking false does not.
        val hasChanges = !(isMockDataEnabled == initialOptions.isMockDataEnabled
                && state.selectedLanguage == initialOptions.language
                && state.selectedStore == initialOptions.store
                && state.selectedServerEnvironment == initialOptions.serverEnvironment)
        // One item for true and one for false; a null choice selects neither.
        state = state.copy(
            mockData = listOf(
                MockItem(true, isMockDataEnabled == true),
                MockItem(false, isMockDataEnabled == false)
            ),
            selectedOption = NO_OPTION,
            isMockDataEnabled = isMockDataEnabled,
            isOnContinueBannerVisible = hasChanges
        )
    }

    private fun onStoreSelected(store: Store?) {
        // First language of the new store, or null when the store is null or has no languages.
        val defaultLanguage = store?.languages?.firstOrNull()
        val initialOptions = getInitialOptionsUseCase.execute()
        val hasChanges = store != initialOptions.store
                || state.selectedServerEnvironment != initialOptions.serverEnvironment
                || state.selectedLanguage != initialOptions.language
        shouldLogout = store != initialOptions.store
                || state.selectedServerEnvironment != initialOptions.serverEnvironment

        // Re-picking the current store keeps the chosen language; e.g. switching to a store with
        // languages [en, fr] selects en.
        val lang = if (store == state.selectedStore) {
            state.selectedLanguage
        } else {
            defaultLanguage
        }

        state = state.copy(
            stores = state.stores.map {
                // Marks only the chosen store, mutating the existing items in place.
                it.isSelected = it.store == store
                it
            },
            languages = store?.languages?.map { language ->
                LanguageItem(
                    language,
                    language == lang
                )
            } ?: emptyList(),
            selectedStore = store,
            selectedLanguage = lang,
            selectedOption = NO_OPTION,
            isOnContinueBannerVisible = hasChanges
        )
    }

    private fun onWipeData() {
        // Shows the wipe banner and hides the continue banner before clearing the saved
        // environment; shouldLogout is left unchanged.
        state = state.copy(isOnWipeDataBannerVisible = true, isOnContinueBannerVisible = false)
        saveEnvironmentDataUseCase.invoke(null)
        logout()
    }

    private fun saveEnvironmentData() {
        // Hides both banners. A missing store or language is saved as an empty id, and a null mock
        // flag as false.
        state = state.copy(isOnWipeDataBannerVisible = false, isOnContinueBannerVisible = false)
        saveEnvironmentDataUseCase.invoke(
            Environment(
                state.selectedServerEnvironment,
                state.selectedStore?.id.orEmpty(),
                state.selectedLanguage?.id.orEmpty(),
                state.isMockDataEnabled ?: false
            )
        )
    }

    /**
     * Single entry point the screen uses; each event maps to exactly one private handler.
     */
    fun handleEvents(event: EnvironmentEvent) {
        when (event) {
            is EnvironmentEvent.OnContinue -> onContinue()
            is EnvironmentEvent.OnWipeData -> onWipeData()
            is EnvironmentEvent.OnChangeDialogVisibility -> changeDialogVisibility(event.option)
            is EnvironmentEvent.OnServerEnvironmentSelected -> onEnvironmentSelected(event.serverEnvironment)
            is EnvironmentEvent.OnStoreSelected -> onStoreSelected(event.store)
            is EnvironmentEvent.OnLanguageSelected -> onLanguageSelected(event.language)
            is EnvironmentEvent.OnMockSelected -> onMockSelected(event.isMockDataEnabled)
        }
    }

}

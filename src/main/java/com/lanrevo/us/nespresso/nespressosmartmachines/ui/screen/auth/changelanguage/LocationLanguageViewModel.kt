/*
 * Holds the location and language choice. Compose state carries display names, while the store
 * list and the initial location sit in plain fields. OnInit must come first: until it runs, stores
 * is empty, a location change finds no languages, and Done only closes. onDone maps the chosen
 * names back to store and language ids and compares them with the initial choice. It then either
 * closes or saves the choice and restarts the session.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.changelocation.GetAppLocationAndLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.changelocation.SaveAppLocationAndLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetDeviceStoreUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Location and language choice: the locations are the supported stores, the languages those of the
 * chosen store. Done with a new choice saves it and restarts the session; done without one closes.
 */
@HiltViewModel
class LocationLanguageViewModel @Inject constructor(
    private val getDeviceStoreUseCase: GetDeviceStoreUseCase,
    private val getAppLocationAndLanguageUseCase: GetAppLocationAndLanguageUseCase,
    private val saveAppLocationAndLanguageUseCase: SaveAppLocationAndLanguageUseCase,
    private val sessionManager: SessionManager,
) : ViewModel() {

    var state by mutableStateOf(LocationLanguageState())
        private set

    /**
     * Filled only by onInit; each location and language name shown in state is looked up here
     * again to recover its ids.
     */
    private var stores: List<Store> = emptyList()
    /**
     * Holds the saved store's display location, or an empty string when the saved location matches
     * no store.
     */
    private var initialLocationSelected = ""

    fun handleEvents(event: LocationLanguageEvent) {
        when (event) {
            LocationLanguageEvent.OnInit -> onInit()
            is LocationLanguageEvent.OnTabSelected -> state = state.copy(tabSelected = event.index)
            is LocationLanguageEvent.OnLocationSelected -> onLocationSelected(event.locationSelected)
            is LocationLanguageEvent.OnLanguageSelected -> state = state.copy(languageSelected = event.languageSelected)
            LocationLanguageEvent.OnDone -> onDone()
            // Leaving is the host's part; the choices stay until the screen resets its state.
            LocationLanguageEvent.OnClose -> Unit
            // Only the state is reset; stores and initialLocationSelected keep their values from
            // the last OnInit.
            LocationLanguageEvent.OnResetState -> state = LocationLanguageState()
        }
    }

    private fun onInit() {
        stores = getDeviceStoreUseCase.execute()
        val saved = getAppLocationAndLanguageUseCase.execute()
        // The saved location is compared with store ids, while the language is matched
        // case-insensitively. A language the store lacks falls back to its first language, and an
        // unknown store leaves every field empty.
        val store = stores.firstOrNull { it.id == saved.location }
        val language = store?.languages?.firstOrNull { it.id.equals(saved.language, true) } ?: store?.languages?.firstOrNull()
        initialLocationSelected = store?.location.orEmpty()
        state = LocationLanguageState(
            locations = stores.map { it.location },
            languages = store?.languages?.map { it.language }.orEmpty(),
            locationSelected = initialLocationSelected,
            initialLanguageSelected = language?.language.orEmpty(),
            languageSelected = language?.language.orEmpty(),
        )
    }

    private fun onLocationSelected(location: String) {
        // A location with no matching store yields an empty language list, and therefore an empty
        // selected language.
        val languages = stores.firstOrNull { it.location == location }?.languages?.map { it.language }.orEmpty()
        state = state.copy(
            locationSelected = location,
            languages = languages,
            // The language is kept when the new location offers it, otherwise its first one is taken.
            languageSelected = state.languageSelected.takeIf { it in languages } ?: languages.firstOrNull().orEmpty(),
        )
    }

    private fun onDone() {
        val store = stores.firstOrNull { it.location == state.locationSelected }
        val language = store?.languages?.firstOrNull { it.language == state.languageSelected }
        // Unchanged means both display names equal the initial ones. A location changed and then
        // changed back still counts as unchanged.
        val unchanged = state.locationSelected == initialLocationSelected && state.languageSelected == state.initialLanguageSelected
        // A store or language that can't be found, for example when Done comes before OnInit, also
        // just closes.
        if (store == null || language == null || unchanged) {
            state = state.copy(doneAction = DoneAction.Close)
            return
        }
        // The choice is stored before the session is restarted below.
        saveAppLocationAndLanguageUseCase(store.id, language.id)
        // The action carries the language id, for the screen to act on.
        state = state.copy(doneAction = DoneAction.ChangeLanguageAndRestartApp(language.id))
        sessionManager.onRestart()
    }
}

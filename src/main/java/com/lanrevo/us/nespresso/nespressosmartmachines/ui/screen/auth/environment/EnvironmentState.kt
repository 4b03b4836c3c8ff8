/*
 * Holds the screen state for choosing a server environment, store, language and mock-data mode as
 * one immutable value. Its defaults apply until a copy replaces a field.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

import androidx.compose.ui.geometry.Offset
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store

/**
 * Defaults start on PRODUCTION with empty option lists and no chosen store, language or mock flag.
 * mockData starts with two entries, and the one with mock = false is selected.
 * selectedOptionOffset starts at Offset.Zero.
 */
data class EnvironmentState(
    val selectedServerEnvironment: ServerEnvironment = ServerEnvironment.PRODUCTION,

    val environments: List<EnvironmentItem> = listOf(),

    val stores: List<StoreItem> = listOf(),

    val languages: List<LanguageItem> = listOf(),

    val mockData: List<MockItem> = listOf(
        MockItem(
            mock = true,
            isSelected = false
        ),
        MockItem(
            mock = false,
            isSelected = true
        )
    ),

    val selectedStore: Store? = null,

    val selectedLanguage: Language? = null,

    val selectedOption: Option = Option.NO_OPTION,

    val isMockDataEnabled: Boolean? = null,

    val versionNameAndOsVersion: Pair<String, Int>? = null,

    val isOnWipeDataBannerVisible: Boolean = false,

    val isOnContinueBannerVisible: Boolean = false,

    val continueRestartApplication: Boolean = false,

    val selectedOptionOffset: Offset = Offset.Zero

    )

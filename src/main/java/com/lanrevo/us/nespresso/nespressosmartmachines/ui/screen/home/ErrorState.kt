package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.annotation.StringRes
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * What the home generic error screen shows: a title, a description and its two actions.
 */
data class ErrorState(
    @StringRes val title: Int = R.string.common_something_went_wrong_title,
    @StringRes val description: Int = R.string.common_errors_generic,
    val primaryAction: ErrorAction = ErrorAction.TRY_AGAIN,
    val secondaryAction: ErrorAction = ErrorAction.SUPPORT,
)

/*
 * Pairs each error kind with the title and description string resources the error screen shows.
 * NO_MACHINE_FOUND follows a failed scan or pairing; SOMETHING_WENT_WRONG follows a failed read,
 * write or removal.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.annotation.StringRes
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * What the Barista recipes error screen shows: the machine was not reached, or a recipe operation
 * on it failed.
 */
enum class ErrorState(@StringRes val title: Int, @StringRes val description: Int) {
    NO_MACHINE_FOUND(
        R.string.recipes_barista_error_noMachineFound_title,
        R.string.recipes_barista_error_noMachineFound_description,
    ),
    SOMETHING_WENT_WRONG(
        R.string.recipes_barista_error_somethingWentWrong_title,
        R.string.recipes_barista_error_somethingWentWrong_description,
    ),
}

/*
 * Each entry holds a string resource id, which becomes text only where its segment is drawn, so a
 * new tab also needs its own label string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage

import androidx.annotation.StringRes
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * The two tabs of the location and language screen, in the order of their segments; value is the
 * segment's label.
 */
enum class Tab(@StringRes val value: Int) {
    LOCATION(R.string.changeMarket_country),
    LANGUAGE(R.string.changeMarket_language),
}

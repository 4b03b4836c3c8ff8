/*
 * Resolves a string resource id to text, with one optional string parameter.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources

import androidx.annotation.StringRes

interface StringProvider {
    fun getString(
        @StringRes resId: Int,
        parameter: String = "",
    ): String
}

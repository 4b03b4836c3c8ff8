/*
 * Resolves string resources that take one formatting argument through the application context, so
 * callers that depend on StringProvider get localized text without holding an Android Context
 * themselves.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.resources

import android.content.Context
import androidx.annotation.StringRes
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class StringProviderImpl @Inject constructor(@ApplicationContext private val context: Context) :
    StringProvider {

    override fun getString(@StringRes resId: Int, parameter: String): String =
        context.getString(resId, parameter)
}

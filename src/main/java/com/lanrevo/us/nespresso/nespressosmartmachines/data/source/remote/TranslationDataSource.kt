/*
 * Declares translation setup from the app context, a release flag, an SDK token and a project id,
 * plus locale selection and a suspending update that reports as Result<Unit>.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import android.content.Context
import java.util.Locale

interface TranslationDataSource {
    fun init(appContext: Context,
             isRelease: Boolean,
             lokaliseSdkToken: String,
             lokaliseProjectId: String)
    fun setLocale(locale: Locale)
    suspend fun updateTranslations(): Result<Unit>
}

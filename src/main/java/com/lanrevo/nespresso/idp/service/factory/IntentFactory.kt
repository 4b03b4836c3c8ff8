/*
 * Builds the Intent that opens RegisterActivity for web registration, carrying language, front
 * end, country and base URL as extras.
 */
package com.lanrevo.nespresso.idp.service.factory

import android.content.Context
import android.content.Intent

import com.lanrevo.nespresso.idp.register.ui.RegisterActivity
import com.lanrevo.nespresso.idp.util.FrontEnd

class IntentFactory {

    fun createWebRegistrationIntent(
            packageContext : Context,
            language: String,
            frontEnd: FrontEnd,
            country: String,
            baseUrl: String
    ): Intent = Intent(packageContext, RegisterActivity::class.java).apply {
        // The receiving activity must read these values back under the same key strings.
        putExtra("language", language)
        putExtra("frontEnd", frontEnd)
        putExtra("country", country)
        putExtra("baseUrl", baseUrl)
    }
}

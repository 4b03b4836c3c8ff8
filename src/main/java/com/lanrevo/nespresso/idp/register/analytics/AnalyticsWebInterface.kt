/*
 * Contract for an object exposed to WebView JavaScript, receiving analytics events, user
 * properties and registration form submissions as plain strings.
 */
package com.lanrevo.nespresso.idp.register.analytics

import android.webkit.JavascriptInterface

interface AnalyticsWebInterface {

    /**
     * Readable from JavaScript because of the annotation, and used as the bridge's global name
     * when registered.
     */
    val name
        @JavascriptInterface
        get() = "AnalyticsWebInterface"

    fun logEvent(name: String, jsonParams: String)

    fun setUserProperty(name: String, value: String?)

    fun onSubmitPersonalDetails(details: String)

    fun onSubmitMachineDetails(details: String)

    fun onSubmitAddressDetails(details: String)

    fun onRadioSelected(value: String?)
}

/*
 * Implements every analytics callback as a no-op, so pages calling the bridge run without error
 * while nothing is recorded.
 */
package com.lanrevo.nespresso.idp.register.analytics

import android.webkit.JavascriptInterface

object NoOpWebInterface: AnalyticsWebInterface {

    /**
     * The annotation lets page JavaScript call the method, since Android hides unannotated methods
     * from pages.
     */
    @JavascriptInterface
    override fun logEvent(name: String, jsonParams: String) = Unit

    @JavascriptInterface
    override fun setUserProperty(name: String, value: String?) = Unit

    @JavascriptInterface
    override fun onSubmitPersonalDetails(details: String) = Unit

    @JavascriptInterface
    override fun onSubmitMachineDetails(details: String) = Unit

    @JavascriptInterface
    override fun onSubmitAddressDetails(details: String) = Unit

    @JavascriptInterface
    override fun onRadioSelected(value: String?) = Unit
}

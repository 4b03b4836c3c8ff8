package com.lanrevo.nespresso.idp.register.analytics

import android.webkit.WebView

/**
 * Prepares a WebView for tracking before its page loads.
 */
interface WebViewTracking {

    fun setup(webView: WebView)
}

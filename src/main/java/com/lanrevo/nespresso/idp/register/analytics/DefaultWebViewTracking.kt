/*
 * Registers each given analytics interface on a WebView under its own name, but only if JavaScript
 * is already enabled.
 */
package com.lanrevo.nespresso.idp.register.analytics

import android.util.Log
import android.webkit.WebView

class DefaultWebViewTracking(
    private val interfaces: List<AnalyticsWebInterface>,
) : WebViewTracking {

    override fun setup(webView: WebView) {
        runCatching {
            when {
                // JavaScript is never switched on here, so the interfaces are skipped and the
                // warning lists their names.
                webView.settings.javaScriptEnabled.not() -> {
                    Log.w(LOG_TAG, "JavaScript is not enabled. Not adding JS interfaces ${interfaces.joinToString { it.name }}")
                }
                else -> interfaces.forEach {
                    webView.addJavascriptInterface(it, it.name)
                }
            }
        }.onFailure {
            // Any exception from the WebView calls is logged, not rethrown.
            Log.w(LOG_TAG, it.message.toString())
        }
    }

    companion object {

        const val LOG_TAG = "DefaultWebViewTracking"
    }
}

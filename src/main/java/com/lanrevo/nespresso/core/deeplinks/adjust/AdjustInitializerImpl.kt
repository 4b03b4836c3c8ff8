/*
 * Builds an AdjustConfig from the app's NespressoAdjustConfig, with the debug flag choosing the
 * environment and log level, and starts the SDK. processDeeplink forwards links together with the
 * stored context.
 */
package com.lanrevo.nespresso.core.deeplinks.adjust

import android.content.Context
import android.net.Uri
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink
import com.adjust.sdk.LogLevel

class AdjustInitializerImpl(
    private val context: Context,
    private val config: NespressoAdjustConfig,
) : AdjustInitializer {

    override fun init(isDebug: Boolean) {
        // Debug builds go to the sandbox with verbose logs; other builds go to production with
        // warnings only.
        val environment = if (isDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val adjustConfig = AdjustConfig(context, config.appToken, environment).apply {
            setLogLevel(if (isDebug) LogLevel.VERBOSE else LogLevel.WARN)
            setOnAttributionChangedListener { config.onAttributionChangedListener(it) }
            setOnDeferredDeeplinkResponseListener { config.onDeferredDeeplinkResponseListener(it) }
            config.urlStrategy?.let { setUrlStrategy(it.domains, it.useSubdomains, it.isDataResidency) }
            // Preinstall tracking is turned on only when at least one method is listed. Each
            // listed method then sets its own source, and other kinds are skipped.
            if (config.preinstalledTrackingMethods.isNotEmpty()) enablePreinstallTracking()
            config.preinstalledTrackingMethods.forEach { method ->
                when (method) {
                    is PreinstalledTrackingMethod.DefaultLinkToken -> setDefaultTracker(method.linkToken)
                    is PreinstalledTrackingMethod.WordReadableDirectory -> setPreinstallFilePath(method.engagementFilePath)
                    else -> Unit
                }
            }
        }
        // The SDK is started only after every setting has been applied to the config.
        Adjust.initSdk(adjustConfig)
    }

    override fun processDeeplink(uri: Uri) {
        Adjust.processDeeplink(AdjustDeeplink(uri), context)
    }
}

package com.lanrevo.nespresso.core.deeplinks.adjust

import android.net.Uri
import com.adjust.sdk.AdjustAttribution

/**
 * The app's Adjust settings. [onDeferredDeeplinkResponseListener] returns whether Adjust should
 * open the deferred deep link itself. [urlStrategy] picks the Adjust domains; the preinstall
 * methods turn on preinstall tracking.
 */
data class NespressoAdjustConfig(
    val appToken: String,
    val onAttributionChangedListener: (AdjustAttribution?) -> Unit,
    val onDeferredDeeplinkResponseListener: (Uri?) -> Boolean,
    val urlStrategy: Strategy? = null,
    val preinstalledTrackingMethods: List<PreinstalledTrackingMethod> = emptyList(),
)
